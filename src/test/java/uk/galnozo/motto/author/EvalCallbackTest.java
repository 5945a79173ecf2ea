/*
 * Checks that a script run through RustWebView.evalScript reaches Rust.onEval with the view's key,
 * the call id and the value unchanged, using the view that MainActivity creates with key "main".
 */
package uk.galnozo.motto.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.ValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvalCallbackTest {
    @Test
    public void scriptResultReachesRustWithKeyAndCallId() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RustWebView view = (RustWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view.evalScript(7, "document.title");
        ValueCallback<String> callback = shadowOf(view).getLastEvaluatedJavascriptCallback();
        // Robolectric runs no JavaScript, so the test plays the engine and hands the callback a
        // JSON-encoded string, quotes included.
        callback.onReceiveValue("\"Author\"");

        assertEquals("main", Rust.key);
        assertEquals(7, Rust.id);
        assertEquals("\"Author\"", Rust.value);
        // A null result makes the callback throw NullPointerException instead of reaching Rust.
        assertThrows(NullPointerException.class, () -> callback.onReceiveValue(null));
    }
}
