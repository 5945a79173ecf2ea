/*
 * Shows one RustWebView with key "main" as its whole content, so the web view is the content
 * root's first child, where the tests find it.
 */
package uk.galnozo.motto.author;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity: shows the app's web view, which the notification's Open action brings up.
 */
public final class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new RustWebView(this, "main"));
    }
}
