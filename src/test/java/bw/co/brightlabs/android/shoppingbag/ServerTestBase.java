package bw.co.brightlabs.android.shoppingbag;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubs.dataserver.DataServer;

/**
 * Runs each test against its own data server stand-in, with the first-run settings done.
 */
public abstract class ServerTestBase {
    protected DataServer server;

    @Before
    public void startServer() throws Exception {
        server = new DataServer();
        Device.useDataServer(server);
        prefs().edit().putBoolean("BL_INIT_SETTINGS", true).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The screen the activity shows in its container. */
    protected static Object screen(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a tab of the tab strip on the screen and waits for its page to slide in. */
    protected static void openTab(Activity activity, String title) {
        View tab = find(activity.getWindow().getDecorView(), view -> view instanceof TextView && view.isShown()
                && title.equals(((TextView) view).getText().toString()));
        tab.performClick();
        Device.advance(1000);
    }

    /** The first view, depth first, that passes the test. */
    protected static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row of a list or grid on the screen that shows the text. */
    protected static void tapRow(Activity activity, String text) {
        View row = rowShowing(activity, text);
        AbsListView list = (AbsListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Device.settle();
    }

    /** The row of a list or grid on the screen that shows the text. */
    protected static View rowShowing(Activity activity, String text) {
        AbsListView list = (AbsListView) find(activity.getWindow().getDecorView(), view -> view instanceof AbsListView
                && view.isShown() && Device.texts(view).contains(text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Device.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A shopping list entry of a deal ending the given hours from now. */
    protected static JSONObject entry(int id, String title, String price, long hours, int quantity) throws Exception {
        return new JSONObject().put("title", title).put("subtitle", "Choppies Main Mall").put("detail", "P " + price)
                .put("type", "deal").put("endpoint", "/deal/" + id).put("price", price).put("rating", 3)
                .put("date_end", Long.toString(System.currentTimeMillis() / 1000 + hours * 3600))
                .put("share_data", title + " for P " + price).put("quantity", quantity);
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
