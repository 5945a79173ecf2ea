package app.tauri.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Tauri's Android library: marks a plug-in and lists its permission aliases. */
@Retention(RetentionPolicy.RUNTIME)
public @interface TauriPlugin {
    Permission[] permissions() default {};
}
