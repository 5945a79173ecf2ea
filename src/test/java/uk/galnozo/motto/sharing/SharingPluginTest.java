/*
 * Drives SharingPlugin and SharingService together under Robolectric, playing Android's part by
 * hand. startSharing takes the start intent the plug-in queued and runs it as start command 1 on a
 * new service instance; stops and destroys are run explicitly. Outcomes are read from the Invoke's
 * resolved and rejected fields and from the notification posted under id 47. The plug-in stub
 * answers a permission request at once, so start carries on within the same call.
 */
package uk.galnozo.motto.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import kotlin.UninitializedPropertyAccessException;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import uk.galnozo.motto.author.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SharingPluginTest {
    /**
     * Queues started and stopped service intents; no service runs until a test builds one.
     */
    private final ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
    private MainActivity activity;
    private SharingPlugin plugin;

    @Before
    public void setUp() {
        // The service's static state outlives a test.
        SharingService.onStarted = null;
        SharingService.current = null;
        SharingService.stopRequested = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        plugin = new SharingPlugin(activity);
    }

    private static Invoke invoke(String args) throws JSONException {
        return new Invoke(new JSObject(args));
    }

    /** Starts sharing and runs the start command that the plug-in asked Android for. */
    private ServiceController<SharingService> startSharing(Invoke start) {
        plugin.start(start);
        // Consumes the queued start, so a later startSharing picks up the next one.
        Intent intent = system.getNextStartedService();
        assertEquals(SharingService.class.getName(), intent.getComponent().getClassName());
        // Each call builds a new service instance, which
        // olderInstanceDestroyLeavesTheNewerSessionAlone relies on to have two instances at once.
        return Robolectric.buildService(SharingService.class, intent).create().startCommand(0, 1);
    }

    private static Notification posted() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getNotification(47);
    }

    private static void assertShows(String title, String text) {
        assertEquals(title, posted().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void startAsksForNotificationsAndResolvesOnceForeground() throws Exception {
        Invoke start = invoke("{}");
        ServiceController<SharingService> service = startSharing(start);

        // Robolectric grants no permissions by default, so start asks for notifications.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Resolved only once a start command has run, which startSharing did.
        assertNotNull(start.resolved);
        Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        // The foreground notification is the very object posted under id 47.
        assertSame(foreground, posted());
        assertEquals("motto-sharing", foreground.getChannelId());
        assertShows("Connecting your publisher", "Working in the background. Tap to manage sharing.");
        assertEquals("Open", foreground.actions[0].title);
        assertEquals("Stop sharing", foreground.actions[1].title);
    }

    @Test
    public void secondStartWhilePendingIsRefused() throws Exception {
        Invoke first = invoke("{}");
        Invoke second = invoke("{}");
        plugin.start(first);
        plugin.start(second);

        // No start command has run, so the first start is still waiting and blocks the second.
        assertEquals("Sharing is already starting.", second.rejected);
        assertNull(first.rejected);
        assertNull(first.resolved);
    }

    @Test
    public void grantedPermissionIsNotAskedForAndStartGoesOn() throws Exception {
        system.grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Invoke start = invoke("{}");
        startSharing(start);

        // A permission that is already granted skips the request entirely.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNotNull(start.resolved);
    }

    @Test
    public void updateChangesTheNotification() throws Exception {
        startSharing(invoke("{}"));
        Invoke update = invoke("{\"title\":\"Live\",\"message\":\"3 readers\"}");
        plugin.update(update);

        assertNotNull(update.resolved);
        assertShows("Live", "3 readers");
    }

    @Test
    public void updateResolvesWithoutServiceButMissingMessageFailsWhenRead() throws Exception {
        // With no service running, update still resolves; once one runs, a missing message escapes
        // the command as Kotlin's UninitializedPropertyAccessException instead of rejecting the
        // invoke.
        Invoke idle = invoke("{\"title\":\"Live\"}");
        plugin.update(idle);
        assertNotNull(idle.resolved);

        startSharing(invoke("{}"));
        assertThrows(UninitializedPropertyAccessException.class,
                () -> plugin.update(invoke("{\"title\":\"Live\"}")));
    }

    @Test
    public void stopRequestedReportsTheFlag() throws Exception {
        Invoke poll = invoke("{}");
        SharingService.stopRequested = true;
        plugin.stopRequested(poll);

        // The command reports the static flag as {"requested": true}.
        assertTrue(poll.resolved.getBoolean("requested"));
    }

    @Test
    public void stopActionRaisesFlagAndKeepsServiceRunning() throws Exception {
        ServiceController<SharingService> service = startSharing(invoke("{}"));
        // Stop sharing is the second action; its intent runs as start command 2 on the same
        // service.
        Intent stop = shadowOf(posted().actions[1].actionIntent).getSavedIntent();
        service.withIntent(stop).startCommand(0, 2);

        assertTrue(SharingService.stopRequested);
        assertShows("Stopping sharing", "Closing your publisher connections");
        // The action only raises the flag and changes the text; the service stays current.
        assertSame(service.get(), SharingService.current);
    }

    @Test
    public void openActionOpensTheLauncherActivity() throws Exception {
        startSharing(invoke("{}"));
        Intent open = shadowOf(posted().actions[0].actionIntent).getSavedIntent();

        // Open is an activity PendingIntent aimed at MainActivity, not a service intent.
        assertTrue(shadowOf(posted().actions[0].actionIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void stopStopsTheServiceWhoseDestroyFailsAPendingStart() throws Exception {
        ServiceController<SharingService> service = startSharing(invoke("{}"));
        Invoke pending = invoke("{}");
        // A start made while the service already runs stays pending.
        plugin.start(pending);
        Invoke stop = invoke("{}");
        plugin.stop(stop);

        // stop resolves at once and only asks Android to stop; the test then runs the destroy by
        // hand.
        assertNotNull(stop.resolved);
        assertEquals(SharingService.class.getName(), system.getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(SharingService.stopRequested);
        assertEquals("Sharing service stopped before it was ready.", pending.rejected);
    }

    @Test
    public void stopBeforeTheFirstStartCommandFailsTheStart() throws Exception {
        Invoke start = invoke("{}");
        plugin.start(start);
        plugin.stop(invoke("{}"));
        // The stop overtakes the start: the service is created and destroyed without a start
        // command, and that must reject the waiting start.
        Robolectric.buildService(SharingService.class).create().destroy();

        assertEquals("Sharing service stopped before it was ready.", start.rejected);
    }

    @Test
    public void olderInstanceDestroyLeavesTheNewerSessionAlone() throws Exception {
        ServiceController<SharingService> older = startSharing(invoke("{}"));
        ServiceController<SharingService> newer = startSharing(invoke("{}"));
        Invoke pending = invoke("{}");
        plugin.start(pending);
        // newer is current, so the older instance's destroy must leave the flag down and the
        // waiting start untouched.
        older.destroy();

        assertSame(newer.get(), SharingService.current);
        assertFalse(SharingService.stopRequested);
        assertNull(pending.rejected);
    }
}
