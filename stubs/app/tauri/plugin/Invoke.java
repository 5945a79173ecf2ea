package app.tauri.plugin;

/** Stand-in for Tauri's Android library: one call of a plug-in command, keeping its outcome. */
public final class Invoke {
    public final JSObject c;
    public final ArgsParser d = new ArgsParser();
    /**
     * Outcomes are only stored here; Tauri's Invoke sends them to the web side.
     */
    public JSObject resolved;
    public String rejected;

    public Invoke(JSObject args) {
        c = args;
    }

    public void b(String message) {
        rejected = message;
    }

    public void c() {
        d(new JSObject());
    }

    public void d(JSObject data) {
        resolved = data;
    }
}
