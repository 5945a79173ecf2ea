package app.tauri.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Tauri's Android library: Android permissions grouped under an alias. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Permission {
    String[] strings();

    String alias();
}
