package app.tauri.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Tauri's Android library annotation of the same name. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Command {
}
