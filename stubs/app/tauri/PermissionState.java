package app.tauri;

/** Stand-in for Tauri's Android library: the state of a plug-in's permission alias. */
public enum PermissionState {
    /**
     * Tauri's enum also has PROMPT_WITH_RATIONALE.
     */
    GRANTED, DENIED, PROMPT
}
