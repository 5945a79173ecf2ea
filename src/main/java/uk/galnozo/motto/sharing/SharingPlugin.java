/*
 * Exposes Tauri commands that start, stop, query and update the foreground SharingService.
 * Starting runs on the UI thread. On Android 13 and later it first asks for the notifications
 * permission when that is neither granted nor denied, then continues in begin, either directly or
 * through the notificationsReady callback. begin puts a listener in the static
 * SharingService.onStarted slot, and the service takes that listener to settle the invoke; a
 * filled slot means a start is still pending. The other commands read SharingService.stopRequested
 * or push new notification text to SharingService.current.
 */
package uk.galnozo.motto.sharing;

import C.ServiceCompat;

import S1.InvokeListener;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import app.tauri.PermissionState;
import app.tauri.annotation.Command;
import app.tauri.annotation.Permission;
import app.tauri.annotation.PermissionCallback;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

@TauriPlugin(
        permissions = {
                @Permission(strings = { Manifest.permission.POST_NOTIFICATIONS }, alias = "notifications")
        }
)
public final class SharingPlugin extends Plugin {
    private final Activity activity;

    public SharingPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Command
    public final void start(final Invoke invoke) {
        activity.runOnUiThread(() -> {
            // Android 13+ needs the notification permission before the foreground service starts
            PermissionState state = getPermissionState("notifications");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && state != PermissionState.GRANTED
                    && state != PermissionState.DENIED) {
                // Resumes in notificationsReady with the same invoke once the permission request
                // returns.
                requestPermissionForAlias("notifications", invoke, "notificationsReady");
            } else {
                begin(invoke);
            }
        });
    }

    @PermissionCallback
    public final void notificationsReady(Invoke invoke) {
        begin(invoke);
    }

    private void begin(Invoke invoke) {
        // A listener still in the slot means the service has not yet settled an earlier start, so
        // this one is rejected instead of overwriting it.
        if (SharingService.onStarted != null) {
            invoke.b("Sharing is already starting.");
            return;
        }

        // Reset so a flag left by an earlier session's Stop sharing tap or destroy is not reported
        // for this one.
        SharingService.stopRequested = false;
        // Settles the invoke once the service reports it is running or has failed
        SharingService.onStarted = new InvokeListener(0, invoke);

        try {
            Intent service = new Intent(activity, SharingService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ServiceCompat.b(activity, service);
            } else {
                activity.startService(service);
            }
        } catch (Exception error) {
            // Empties the slot again so the next start attempt is not rejected as already
            // starting.
            SharingService.onStarted = null;
            invoke.b("Open Author and try starting sharing again: " + error.getMessage());
        }
    }

    @Command
    public final void stop(Invoke invoke) {
        // For the current instance, onDestroy then clears current, sets stopRequested and settles
        // any start still pending with an error.
        activity.stopService(new Intent(activity, SharingService.class));
        invoke.c();
    }

    @Command
    public final void stopRequested(Invoke invoke) {
        // True after the notification's Stop sharing tap or after the current service was
        // destroyed; a new start resets it to false.
        invoke.d(new JSObject().put("requested", SharingService.stopRequested));
    }

    @Command
    public final void update(final Invoke invoke) {
        final StatusArgs args = (StatusArgs) invoke.d.g(StatusArgs.class, invoke.c);
        activity.runOnUiThread(() -> {
            SharingService service = SharingService.current;
            // With no running service the text change is skipped, and the invoke is still settled
            // the same way.
            if (service != null) {
                service.updateNotification(args.getTitle(), args.getMessage());
            }
            invoke.c();
        });
    }
}
