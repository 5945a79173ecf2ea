package app.tauri.plugin;

import android.app.Activity;
import android.content.pm.PackageManager;

import app.tauri.PermissionState;
import app.tauri.annotation.Permission;
import app.tauri.annotation.TauriPlugin;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Tauri's Android library: the base of a plug-in, with its permission aliases. Tauri
 * calls back after the system's answer; this host calls back as soon as the request is made.
 */
public abstract class Plugin {
    private final Activity activity;
    private final Set<String> asked = new HashSet<>();

    public Plugin(Activity activity) {
        this.activity = activity;
    }

    private String[] permissions(String alias) {
        for (Permission permission : getClass().getAnnotation(TauriPlugin.class).permissions()) {
            if (permission.alias().equals(alias)) {
                return permission.strings();
            }
        }
        throw new IllegalArgumentException("No permission alias " + alias);
    }

    public PermissionState getPermissionState(String alias) {
        for (String permission : permissions(alias)) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return asked.contains(alias) ? PermissionState.DENIED : PermissionState.PROMPT;
            }
        }
        return PermissionState.GRANTED;
    }

    public void requestPermissionForAlias(String alias, Invoke invoke, String callbackName) {
        activity.requestPermissions(permissions(alias), 0);
        asked.add(alias);
        try {
            getClass().getMethod(callbackName, Invoke.class).invoke(this, invoke);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }
}
