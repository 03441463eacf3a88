package bw.co.brightlabs.android.shoppingbag;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.dataserver.DataServer;

/**
 * The start command's host: starts the app from its launcher activity under Robolectric, does the
 * device's part and prints what the screen shows at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static void show(String step, Activity activity) {
        System.out.println("\n[" + step + "] " + (activity == null ? "(no activity)" : Device.describe(activity)));
    }

    @Test
    public void start() throws Exception {
        DataServer server = new DataServer();
        Device.useDataServer(server);
        System.out.println("Data server stand-in: " + server.baseUrl());
        Device.installPlayServices();
        // the device is in the middle of Gaborone, where the stand-in's stores are
        Device.locate(-24.658, 25.912);
        show("launch", Device.launch(ActivitySplash.class));
        Device.advance(3000);
        show("after the splash timer", Device.follow());
        Activity next;
        while ((next = Device.follow()) != null) {
            show("opened", next);
            if (next instanceof bw.co.brightlabs.android.shoppingbag.app.activities.ActivitySettings) {
                show("back from the settings", Device.back());
            }
        }
        server.stop();
    }
}
