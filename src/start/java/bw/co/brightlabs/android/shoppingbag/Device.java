package bw.co.brightlabs.android.shoppingbag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.dataserver.DataServer;

/**
 * The device's part of hosting the app under Robolectric, for the start command and the tests:
 * runs the main looper, its timers and the app's background tasks, runs the services the app
 * starts, follows the activities it starts, and reads what the screen shows.
 */
public final class Device {
    static final Deque<ActivityController<? extends Activity>> TASK = new ArrayDeque<ActivityController<? extends Activity>>();

    private Device() {
    }

    /** Puts the Play Services package on the device, which the Play Services stand-in looks for. */
    public static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Points the app's BL_API_BASE_URL setting at the data server stand-in. */
    public static void useDataServer(DataServer server) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("BL_API_BASE_URL", server.baseUrl()).commit();
    }

    /** Puts the device at a place: its GPS is on and knows where it is. */
    public static ShadowLocationManager locate(double latitude, double longitude) {
        ShadowLocationManager gps = shadowOf((LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(latitude, longitude));
        return gps;
    }

    /** A GPS fix at the place, now. */
    public static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Runs the main looper, the background tasks and the started services until all are quiet: no
     * service started, no task held by AsyncTask's serial executor or running in its pool, and no
     * pool task finished since the last look (one a new pool thread has not yet taken up).
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long completed = -1;
        int quiet = 0;
        for (int round = 0; round < 3000 && quiet < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean ranService = runStartedServices();
            long done = pool.getCompletedTaskCount();
            if (ranService || serialTaskQueued() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || done != completed) {
                quiet = 0;
            } else {
                quiet++;
            }
            completed = done;
            sleep();
        }
    }

    /** Whether AsyncTask's serial executor holds a task that has not finished running. */
    static boolean serialTaskQueued() {
        synchronized (AsyncTask.SERIAL_EXECUTOR) {
            return ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null;
        }
    }

    /**
     * Lets the clock run on, so that timers due meanwhile fire, drawing the screen as it goes so
     * that scrolls and slides move on; then settles.
     */
    public static void advance(long millis) {
        for (long step = 0; step < millis; step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (!TASK.isEmpty()) {
                top().getWindow().getDecorView().draw(new Canvas());
            }
            settle();
        }
    }

    /** Runs each service the app has started, as the device would. */
    static boolean runStartedServices() {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ran = true;
            Class<?> type = load(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent();
            } else {
                Robolectric.buildService(type.asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
            }
        }
        return ran;
    }

    /** Opens an activity as the launcher would, on a new task. */
    public static <T extends Activity> T launch(Class<T> type) {
        return type.cast(launch(new Intent(RuntimeEnvironment.getApplication(), type)));
    }

    /** Opens the activity an intent names, such as a notification's, on a new task. */
    public static Activity launch(Intent intent) {
        TASK.clear();
        return open(intent);
    }

    static Activity open(Intent intent) {
        Class<? extends Activity> type = load(intent.getComponent().getClassName()).asSubclass(Activity.class);
        TASK.push(Robolectric.buildActivity(type, intent).setup());
        settle();
        return top();
    }

    /**
     * Opens the activity the app started last, if any, the way the device would: the one below
     * is stopped, or destroyed when it has finished.
     */
    public static Activity follow() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        if (!TASK.isEmpty()) {
            ActivityController<? extends Activity> below = TASK.peek().pause().stop();
            if (below.get().isFinishing()) {
                TASK.pop().destroy();
            }
        }
        return open(intent);
    }

    /** Presses Back: a finished activity goes and the one below comes back. */
    public static Activity back() {
        top().onBackPressed();
        settle();
        if (top().isFinishing()) {
            TASK.pop().pause().stop().destroy();
            if (!TASK.isEmpty()) {
                TASK.peek().restart().resume().postResume();
            }
            settle();
        }
        return TASK.isEmpty() ? null : top();
    }

    /** The controller of the activity on top, to turn the device or pause the activity. */
    public static ActivityController<? extends Activity> controller() {
        return TASK.peek();
    }

    public static Activity top() {
        return TASK.peek().get();
    }

    /** What the screen shows: the activity, its title and its visible texts. */
    public static String describe(Activity activity) {
        CharSequence title = activity instanceof ActionBarActivity
                ? ((ActionBarActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        return activity.getClass().getSimpleName() + " | title: " + title + " | shows: " + texts(activity);
    }

    /** The texts the activity shows, in screen order, and those of a dialog on top of it. */
    public static List<String> texts(Activity activity) {
        List<String> texts = texts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The texts a view shows, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    static void collect(View view, List<String> texts) {
        // a view scrolled or paged off the screen shows nothing
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
