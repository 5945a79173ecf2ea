/*
 * Turns a StartListener report into an Invoke outcome: a null error resolves the invoke with no
 * data, and any message rejects it with that text.
 */
package S1;

import F1.StartListener;

import app.tauri.plugin.Invoke;

/**
 * Settles the start command's invoke when the service reports back.
 */
public final class InvokeListener implements StartListener {
    private final Invoke invoke;

    public InvokeListener(int a, Invoke invoke) {
        this.invoke = invoke;
    }

    @Override
    public final void d(String error) {
        if (error == null) {
            invoke.c();
        } else {
            invoke.b(error);
        }
    }
}
