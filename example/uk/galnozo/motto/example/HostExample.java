/*
 * Runs a scripted session against SharingPlugin under Robolectric. Each step from the steps
 * property does one of four things: it calls a plug-in command by reflection, settles the service
 * starts and stops Robolectric has queued, presses a notification action, or feeds a script result
 * to the web view. After every step it prints the step's result, then every earlier pending invoke
 * that has since settled, then the notification posted under id 47. The service controller, the
 * start ids and the pending invokes carry over from step to step. So a start's invoke that waits
 * on the service is reported as settled in the later service step that runs its start command.
 */
package uk.galnozo.motto.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import uk.galnozo.motto.author.MainActivity;
import uk.galnozo.motto.author.Rust;
import uk.galnozo.motto.author.RustWebView;
import uk.galnozo.motto.sharing.SharingPlugin;
import uk.galnozo.motto.sharing.SharingService;

/**
 * Does Tauri's part as the host of SharingPlugin, with Robolectric as Android, and the service
 * lifecycle that Robolectric leaves to its caller: runs the steps in -Dsteps (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Robolectric records startService and stopService calls here without running them; lifecycle
     * drains these queues.
     */
    private final ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * Invokes left pending by a command, each mapped to its step text; insertion order keeps the
     * reports in the order the commands ran.
     */
    private final Map<Invoke, String> pending = new LinkedHashMap<>();
    /**
     * The running service, null when there is none; deliver creates it on the first start and
     * lifecycle destroys it on a stop.
     */
    private ServiceController<SharingService> service;
    private MainActivity activity;
    /**
     * Never reset, not even after a stop, so start ids keep rising across the whole run.
     */
    private int startId;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharingPlugin plugin = new SharingPlugin(activity);
        for (String step : System.getProperty("steps", "").split("\\|")) {
            // Only the first space splits the verb from its argument, so "press Stop sharing"
            // gives verb press and title "Stop sharing"; a step with no argument gets "{}", the
            // empty JSON object a command needs.
            String[] words = step.trim().split(" ", 2);
            String rest = words.length > 1 ? words[1].trim() : "{}";
            // The words service, press and eval are host actions; any other verb is taken as a
            // plug-in command name.
            String result = words[0].equals("service") ? lifecycle()
                    : words[0].equals("press") ? press(rest)
                    : words[0].equals("eval") ? eval(rest)
                    : command(plugin, words[0], rest);
            System.out.println("> " + step.trim() + "\n  " + result);
            // Checked after every step because a start's invoke settles only when a later service
            // step runs its start command; the iterator's remove drops settled entries without a
            // ConcurrentModificationException.
            for (Iterator<Map.Entry<Invoke, String>> it = pending.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Invoke, String> entry = it.next();
                if (!outcome(entry.getKey()).equals("pending")) {
                    System.out.println("  " + entry.getValue() + " is now " + outcome(entry.getKey()));
                    it.remove();
                }
            }
            System.out.println("  notification: " + notification());
        }
    }

    /** Calls the plug-in's command of that name, as Tauri routes a command from the web side. */
    private String command(SharingPlugin plugin, String name, String args) throws Exception {
        // The argument must be a JSON object; other text throws JSONException and ends the run.
        Invoke invoke = new Invoke(new JSObject(args));
        // Kept so that an identity comparison afterwards shows whether the command made a new
        // permission request.
        Object asked = shadowOf(activity).getLastRequestedPermission();
        try {
            // Only public methods taking one Invoke are found; an unknown name throws
            // NoSuchMethodException out of the run.
            SharingPlugin.class.getMethod(name, Invoke.class).invoke(plugin, invoke);
        } catch (InvocationTargetException error) {
            // An exception thrown by the command rejects the invoke with its cause's message, or
            // with "null" when the cause has none.
            invoke.b(String.valueOf(error.getCause().getMessage()));
        }
        if (outcome(invoke).equals("pending")) {
            pending.put(invoke, name + " " + args);
        }
        // For example, a first start prints "asked for android.permission.POST_NOTIFICATIONS, then
        // pending".
        return (shadowOf(activity).getLastRequestedPermission() != asked ? "asked for "
                + shadowOf(activity).getLastRequestedPermission().requestedPermissions[0] + ", then " : "")
                + outcome(invoke);
    }

    private static String outcome(Invoke invoke) {
        // A rejection is reported in preference to a resolution when both are set.
        return invoke.rejected != null ? "rejected: " + invoke.rejected
                : invoke.resolved != null ? "resolved " + invoke.resolved : "pending";
    }

    /** Carries out the service stops, then starts, asked for; a stop drops the starts before it. */
    private String lifecycle() {
        // Each getNext call pops one entry, so this check already consumes the first stop and the
        // loop below drains the rest.
        if (system.getNextStoppedService() != null) {
            while (system.getNextStoppedService() != null) {
            }
            // Creating the service lets the destroy below run SharingService's onDestroy, which
            // fails a start still waiting, as stopBeforeTheFirstStartCommandFailsTheStart expects.
            if (service == null && system.getNextStartedService() != null) {
                // Android had created the service for a start that the stop overtook.
                service = Robolectric.buildService(SharingService.class).create();
            }
            // Queued starts are discarded without start commands, so a stop in the same step wins
            // over every start.
            while (system.getNextStartedService() != null) {
            }
            if (service != null) {
                service.destroy();
                service = null;
            }
            return "service stopped";
        }
        ArrayList<String> out = new ArrayList<>();
        for (Intent intent; (intent = system.getNextStartedService()) != null; ) {
            out.add(deliver(intent));
        }
        return "service: " + out;
    }

    private String deliver(Intent intent) {
        // The first intent creates the service; later intents reuse it, so a running instance only
        // gets another start command.
        if (service == null) {
            service = Robolectric.buildService(SharingService.class, intent).create();
        }
        // startId is bumped before use, so the first start command gets 1.
        service.withIntent(intent).startCommand(0, ++startId);
        return "start command " + intent.getAction();
    }

    /** Presses a notification action by its title and sends its intent where Android would. */
    private String press(String title) throws Exception {
        Notification posted = posted();
        // No notification under id 47 gives an empty action list and the "no action" result.
        for (Notification.Action action : posted != null ? posted.actions : new Notification.Action[0]) {
            if (!action.title.toString().equals(title)) {
                continue;
            }
            Intent intent = shadowOf(action.actionIntent).getSavedIntent();
            // A service action is delivered directly rather than queued, so it runs within this
            // step.
            if (shadowOf(action.actionIntent).isServiceIntent()) {
                return deliver(intent);
            }
            // Otherwise the intent's component is taken to be an Activity class, which is built
            // and set up as a launch from the notification would.
            Activity opened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            return "opened " + opened.getClass().getName() + " showing " + webView(opened).getClass().getSimpleName();
        }
        return "no action " + title;
    }

    private static RustWebView webView(Activity activity) {
        // MainActivity sets its RustWebView as its only content view, so the view is the content
        // root's first child.
        return (RustWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Evaluates "ID SCRIPT => VALUE" on the activity's web view and delivers VALUE as the engine would. */
    private String eval(String rest) {
        String[] idAndScript = rest.split(" ", 2);
        // For example "7 document.title => \"Author\"" gives id 7, script document.title and value
        // "\"Author\""; without " => " there is no value and the indexing below throws.
        String[] scriptAndValue = idAndScript[1].split(" => ", 2);
        RustWebView view = webView(activity);
        view.evalScript(Integer.parseInt(idAndScript[0]), scriptAndValue[0]);
        // Robolectric runs no JavaScript, so the value goes straight to the callback that
        // evalScript registered.
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue(scriptAndValue[1]);
        return "Rust.onEval got key " + Rust.key + ", id " + Rust.id + ", value " + Rust.value;
    }

    private static Notification posted() {
        // 47 is the id that ForegroundHelper passes to startForeground.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getNotification(47);
    }

    private static String notification() {
        Notification posted = posted();
        if (posted == null) {
            return "none";
        }
        ArrayList<CharSequence> actions = new ArrayList<>();
        for (Notification.Action action : posted.actions) {
            actions.add(action.title);
        }
        // For example: Connecting your publisher / Working in the background. Tap to manage
        // sharing. [Open, Stop sharing]
        return posted.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + posted.extras.getCharSequence(Notification.EXTRA_TEXT) + " " + actions;
    }
}
