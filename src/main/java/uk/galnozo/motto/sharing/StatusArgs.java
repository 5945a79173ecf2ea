/*
 * Holds the title and message that the update command reads from the invoke payload. Each getter
 * throws instead of returning null when its field was never supplied.
 */
package uk.galnozo.motto.sharing;

import G1.Guards;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class StatusArgs {
    public String title;
    public String message;

    public final String getTitle() {
        if (title == null) { Guards.g("title"); throw null; }
        return title;
    }
    public final void setTitle(String title) { Guards.e("<set-?>", title); this.title = title; }

    public final String getMessage() {
        if (message == null) { Guards.g("message"); throw null; }
        return message;
    }
    public final void setMessage(String message) { Guards.e("<set-?>", message); this.message = message; }
}
