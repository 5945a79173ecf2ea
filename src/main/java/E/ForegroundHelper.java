/*
 * Uses the startForeground overload that takes a service type, which exists from API 29, to show
 * the notification as a data-sync foreground service.
 */
package E;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Goes foreground on API 34+, where the service's foreground type must be given.
 */
public final class ForegroundHelper {
    public static void n(Service service, Notification notification) {
        // Id 47 is the id SharingService.updateNotification posts under.
        service.startForeground(47, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
