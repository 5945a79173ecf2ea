/*
 * Runs a foreground service that keeps sharing going in the background, with an ongoing
 * notification carrying Open and Stop sharing actions. Three static fields are shared with
 * SharingPlugin. onStarted holds a one-shot listener that onStartCommand or onDestroy takes to
 * report readiness or failure. current points at the running instance so its notification text can
 * be changed. stopRequested records a tap on the stop action. A normal start creates the channel
 * on API 26+, builds the notification and enters the foreground. The STOP action only sets the
 * flag and relabels the notification; the service keeps running, and the plugin's stopRequested
 * command exposes the flag.
 */
package uk.galnozo.motto.sharing;

import B.ActionSpec;
import B.BuilderCompat;
import B.ExtenderCompat;
import B.ActionCompat;
import B.ReplyCompat;
import B.BuilderApi26;
import B.ActionApi28;
import B.ActionApi29;
import B.ActionApi31;

import F.IconHelper;

import F1.StartListener;

import G1.Guards;

import L.ChannelHelper;

import S1.SharingCompanion;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.Iterator;

import p.SizedList;

import E.ForegroundHelper;

public final class SharingService extends Service {
    /**
     * Channel id given to the API 26+ builder; its non-empty value also makes the builder clear
     * its own sound, lights and vibration further down.
     */
    private static final String CHANNEL = "motto-sharing";
    /**
     * Action set on the Stop sharing PendingIntent, which lets onStartCommand tell a stop tap
     * apart from a fresh start.
     */
    private static final String STOP = "uk.galnozo.motto.sharing.STOP";

    public static final SharingCompanion Companion = new SharingCompanion();

    /**
     * volatile so that a write here is seen by reads on other threads without locking.
     */
    static volatile boolean stopRequested;
    /**
     * The instance that last handled a normal start; it is null before the first start and after
     * that instance is destroyed.
     */
    static SharingService current;
    /**
     * One-shot slot. SharingPlugin.begin fills it, and onStartCommand or onDestroy takes it and
     * clears it, so neither path settles the same listener twice.
     */
    static StartListener onStarted;

    @Override
    public int onStartCommand(Intent intent, int flags, int id) {
        // The STOP branch only flags the request and relabels the notification through
        // updateNotification; it neither stops the service nor touches onStarted.
        if (Guards.a(intent != null ? intent.getAction() : null, STOP)) {
            stopRequested = true;
            updateNotification(
                    "Stopping sharing",
                    "Closing your publisher connections"
            );
            return START_NOT_STICKY;
        }

        stopRequested = false;
        // The listener is taken and the slot cleared before any work, so a failure below or a
        // later onDestroy cannot report the same start again.
        StartListener listener = onStarted;
        onStarted = null;

        try {
            // On API 26+ the channel must exist before a notification posted to it can take the
            // service into the foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = getSystemService(
                        NotificationManager.class
                );
                ChannelHelper.j();
                manager.createNotificationChannel(ChannelHelper.c());
            }
            // Set before entering the foreground, so update commands reach this instance and
            // onDestroy treats it as the owner of the shared state.
            current = this;
            Notification notification = notification(
                    "Connecting your publisher",
                    "Working in the background. Tap to manage sharing."
            );
            // API 34+ goes through ForegroundHelper.n. Older releases call startForeground with id
            // 47, which is also the id updateNotification posts under to replace the text in
            // place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundHelper.n(this, notification);
            } else {
                startForeground(47, notification);
            }
            // On success the listener gets null; the catch branch below passes an error message
            // instead.
            if (listener != null) {
                listener.d(null);
            }
        } catch (Exception error) {
            // The listener was already taken out of the slot above, so it is settled only here,
            // not again in onDestroy.
            stopSelf();
            if (listener != null) {
                listener.d("Could not keep Author sharing active: " + error.getMessage());
            }
        }

        // START_NOT_STICKY: the system does not restart the service by itself after killing the
        // process, so sharing resumes only through a new start command.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; returning null makes binding unavailable.
        return null;
    }

    @Override
    public void onDestroy() {
        // Only the current instance, or one destroyed before its first start command made any
        // instance current, resets shared state, so destroying an older instance cannot wipe out
        // a newer session.
        if (current == this || current == null) {
            current = null;
            stopRequested = true;
            StartListener listener = onStarted;
            if (listener != null) {
                listener.d("Sharing service stopped before it was ready.");
            }
            onStarted = null;
        }
        super.onDestroy();
    }

    /**
     * Posting under id 47, the foreground notification's id, replaces its title and text in place
     * instead of adding a second notification.
     */
    public final void updateNotification(String title, String message) {
        getSystemService(NotificationManager.class).notify(47, notification(
                title,
                message
        ));
    }

    /**
     * Builds the notification step by step the way a compatibility builder would, using default
     * values for everything not set here. The people, personUris and invisibleActions lists start
     * empty, so the branches that depend on them add nothing.
     */
    private Notification notification(String title, String message) {
        CharSequence contentTitle = title;
        CharSequence contentText = message;
        // Both the body tap and the Open action launch the app's launch activity. Request codes 47
        // and 48 keep the two PendingIntents distinct, and FLAG_IMMUTABLE is required when
        // targeting API 31+.
        PendingIntent open = PendingIntent.getActivity(
                this,
                47,
                getPackageManager().getLaunchIntentForPackage(getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        // Stop sharing sends the STOP action back through onStartCommand instead of stopping the
        // service outright.
        PendingIntent stop = PendingIntent.getService(
                this,
                48,
                new Intent(this, SharingService.class).setAction(STOP),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        ArrayList<ActionSpec> actions = new ArrayList<>();
        ArrayList<Object> people = new ArrayList<>();
        ArrayList<ActionSpec> invisibleActions = new ArrayList<>();
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        ArrayList<String> personUris = new ArrayList<>();
        notification.icon = android.R.drawable.ic_menu_share;
        // Title and text are capped at 5120 characters
        if (title != null && title.length() > 5120) {
            contentTitle = title.subSequence(0, 5120);
        }
        if (message != null && message.length() > 5120) {
            contentText = message.subSequence(0, 5120);
        }
        actions.add(new ActionSpec("Open", open));
        actions.add(new ActionSpec("Stop sharing", stop));
        // Ongoing keeps the notification from being swiped away, and only-alert-once stops
        // repeated updateNotification calls from alerting again.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
        Bundle extras = new Bundle();
        Notification.Builder builder;
        // Builders on API 26+ take the channel id; older releases have no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = BuilderApi26.a(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        // Apart from when, icon, flags, title, text and the content intent, these values come from
        // the fresh Notification, so they are its defaults: no custom view, ticker, vibration,
        // lights or delete intent.
        builder.setWhen(notification.when)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView)
                .setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(notification.defaults)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentInfo(null)
                .setContentIntent(open)
                .setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setNumber(0)
                .setProgress(0, 0, false);
        ActionCompat.b(builder, null);
        builder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_DEFAULT);

        // Each ActionSpec becomes a platform Notification.Action. Its extras record generated
        // replies, semantic action none and whether it shows UI, and each setter is called only on
        // API levels that have it.
        for (int i = 0; i < actions.size(); i++) {
            ActionSpec action = actions.get(i);
            IconCompat icon = action.b;
            boolean allowGeneratedReplies = action.c;
            Bundle actionExtras = action.a;
            Notification.Action.Builder actionBuilder = ActionCompat.a(
                    icon != null ? IconHelper.c(icon, null) : null,
                    action.e,
                    action.f
            );
            Bundle actionBundle;
            if (actionExtras != null) {
                actionBundle = new Bundle(actionExtras);
            } else {
                actionBundle = new Bundle();
            }
            actionBundle.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            ReplyCompat.a(actionBuilder, allowGeneratedReplies);
            actionBundle.putInt("android.support.action.semanticAction",
                    Notification.Action.SEMANTIC_ACTION_NONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ActionApi28.b(actionBuilder, Notification.Action.SEMANTIC_ACTION_NONE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActionApi29.c(actionBuilder, false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActionApi31.a(actionBuilder, false);
            }
            actionBundle.putBoolean("android.support.action.showsUserInterface", action.d);
            BuilderCompat.b(actionBuilder, actionBundle);
            BuilderCompat.a(builder, BuilderCompat.d(actionBuilder));
        }

        builder.setShowWhen(true);
        BuilderCompat.i(builder, false);
        BuilderCompat.g(builder, null);
        BuilderCompat.j(builder, null);
        BuilderCompat.h(builder, false);
        ExtenderCompat.b(builder, null);
        ExtenderCompat.c(builder, Notification.COLOR_DEFAULT);
        ExtenderCompat.f(builder, Notification.VISIBILITY_PRIVATE);
        ExtenderCompat.d(builder, null);
        ExtenderCompat.e(builder, notification.sound, notification.audioAttributes);

        // Below API 28, people and personUris are merged into one list. With people empty, the
        // iterator check is skipped and the merged list holds only personUris, which is also empty
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            ArrayList<Object> converted = new ArrayList<>(people.size());
            Iterator<Object> iterator = people.iterator();
            if (iterator.hasNext()) {
                iterator.next().getClass();
                throw new ClassCastException();
            }
            SizedList merged = new SizedList(converted.size() + personUris.size());
            merged.addAll(converted);
            merged.addAll(personUris);
            personUris = new ArrayList<>(merged);
        }
        // personUris stays empty, so no person is added to the builder.
        if (!personUris.isEmpty()) {
            for (int i = 0; i < personUris.size(); i++) {
                ExtenderCompat.a(builder, personUris.get(i));
            }
        }

        Bundle carExtras;
        // invisibleActions is empty, so carExtras is null when setExtras runs. Otherwise each
        // invisible action would be written into an android.car.EXTENSIONS bundle.
        if (invisibleActions.size() > 0) {
            carExtras = new Bundle();
            Bundle extensions = carExtras.getBundle("android.car.EXTENSIONS");
            if (extensions == null) {
                extensions = new Bundle();
            }
            Bundle extensionsCopy = new Bundle(extensions);
            Bundle actionBundles = new Bundle();
            for (int i = 0; i < invisibleActions.size(); i++) {
                ActionSpec action = invisibleActions.get(i);
                Bundle actionBundle = new Bundle();
                IconCompat icon = action.b;
                Bundle actionExtras = action.a;
                actionBundle.putInt("icon", icon != null ? icon.c() : 0);
                actionBundle.putCharSequence("title", action.e);
                actionBundle.putParcelable("actionIntent", action.f);
                Bundle innerExtras;
                if (actionExtras != null) {
                    innerExtras = new Bundle(actionExtras);
                } else {
                    innerExtras = new Bundle();
                }
                innerExtras.putBoolean("android.support.allowGeneratedReplies", action.c);
                actionBundle.putBundle("extras", innerExtras);
                actionBundle.putParcelableArray("remoteInputs", null);
                actionBundle.putBoolean("showsUserInterface", action.d);
                actionBundle.putInt("semanticAction", Notification.Action.SEMANTIC_ACTION_NONE);
                // Invisible actions are keyed by their index as a string, so the first is "0", the
                // next "1".
                actionBundles.putBundle(Integer.toString(i), actionBundle);
            }
            extensions.putBundle("invisible_actions", actionBundles);
            extensionsCopy.putBundle("invisible_actions", actionBundles);
            carExtras.putBundle("android.car.EXTENSIONS", extensions);
            extras.putBundle("android.car.EXTENSIONS", extensionsCopy);
        } else {
            carExtras = null;
        }

        builder.setExtras(carExtras);
        ReplyCompat.e(builder, null);
        // On API 26+ the channel decides sound, lights and vibration. Because CHANNEL is a
        // non-empty constant, the builder's own settings are always cleared on these releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BuilderApi26.b(builder, Notification.BADGE_ICON_NONE);
            BuilderApi26.e(builder, null);
            BuilderApi26.f(builder, null);
            BuilderApi26.g(builder, 0L);
            BuilderApi26.d(builder, Notification.GROUP_ALERT_ALL);
            if (!TextUtils.isEmpty(CHANNEL)) {
                builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }
        // people is empty, so nothing is added on API 28+ either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Iterator<Object> iterator = people.iterator();
            if (iterator.hasNext()) {
                iterator.next().getClass();
                throw new ClassCastException();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActionApi29.a(builder, true);
            ActionApi29.b(builder, null);
        }
        // Each call returns a new Notification; onStartCommand and updateNotification both post it
        // under id 47.
        return builder.build();
    }
}
