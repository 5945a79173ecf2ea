/*
 * Receives the string result of a WebView script evaluation and forwards it to Rust.onEval, tagged
 * with the web view's key and this callback's id.
 */
package uk.galnozo.motto.author;

import G1.Guards;

import android.webkit.ValueCallback;

public final class EvalCallback implements ValueCallback<String> {
    public final RustWebView webView;
    public final int id;

    public EvalCallback(RustWebView webView, int id) {
        this.webView = webView;
        this.id = id;
    }

    @Override
    public final void onReceiveValue(String value) {
        Guards.b(value);
        Rust.onEval(webView.key, id, value);
    }
}
