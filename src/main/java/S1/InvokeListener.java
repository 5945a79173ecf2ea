package S1;

import F1.StartListener;

import app.tauri.plugin.Invoke;

/**
 * Settles the start command's invoke when the service reports back.
 */
public final class InvokeListener implements StartListener {
    private final int a;
    private final Invoke b;

    public InvokeListener(int a, Invoke b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final void d(String error) {
        if (error == null) {
            b.c();
        } else {
            b.b(error);
        }
    }
}
