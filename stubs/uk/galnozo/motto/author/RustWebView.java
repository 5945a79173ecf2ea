package uk.galnozo.motto.author;

import android.content.Context;
import android.webkit.WebView;

/** Stand-in for the Rust core's web view: a WebView known to Rust by its key. */
public class RustWebView extends WebView {
    public final String key;

    public RustWebView(Context context, String key) {
        super(context);
        this.key = key;
    }

    public void evalScript(int id, String script) {
        evaluateJavascript(script, new EvalCallback(this, id));
    }
}
