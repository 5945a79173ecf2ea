package uk.galnozo.motto.author;

/** Stand-in for the Rust core's native entry point: keeps the last script result it was handed. */
public final class Rust {
    public static String key;
    public static int id;
    public static String value;

    public static void onEval(String key, int id, String value) {
        Rust.key = key;
        Rust.id = id;
        Rust.value = value;
    }
}
