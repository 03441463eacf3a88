/*
 * Drives search from ActivityMain's action bar: a submitted query replaces the screen with
 * SearchFragment's results, a query with no matches shows the empty image, and a two-letter query
 * starts no request. One test also starts ServiceDataLoader directly and reads the code it sends
 * to a ResultReceiver.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.widget.SearchView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import bw.co.brightlabs.android.shoppingbag.Device;
import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ServerTestBase;
import bw.co.brightlabs.android.shoppingbag.app.activities.ActivityMain;
import bw.co.brightlabs.android.shoppingbag.app.services.ServiceDataLoader;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTestBase {
    /**
     * Launched fresh before each test, so each search starts from Home.
     */
    Activity main;

    @Before
    public void openHome() {
        main = Device.launch(ActivityMain.class);
    }

    /** Opens the search view from its action and submits the query. */
    static void search(Activity main, String query) {
        main.findViewById(R.id.action_search_).performClick();
        ((SearchView) find(main.getWindow().getDecorView(), view -> view instanceof SearchView)).setQuery(query, true);
        Device.settle();
    }

    /** A query lists the matches with their count, and a result opens. */
    @Test
    public void queryListsTheMatchesAndOpensOne() {
        // Upper case still matches Full Cream Milk, so matching ignores case.
        search(main, "MILK");
        assertTrue(screen(main) instanceof SearchFragment);
        // The header shows the count, 2, and each result shows the product, then "store - size",
        // then the price.
        assertEquals(Arrays.asList("Results", "2", "Full Cream Milk", "Choppies Main Mall - 1L", "P 10.99"),
                Device.texts(main).subList(0, 5));

        tapRow(main, "Spar Riverwalk - 1L");
        assertTrue(Device.texts(Device.follow()).contains("P 11.49"));
    }

    @Test
    public void queryWithoutMatchesShowsTheEmptyImage() {
        search(main, "caviar");
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_image).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.listview).getVisibility());

        // a request with no query is answered 100
        final int[] code = {-1};
        main.startService(new Intent(main, ServiceDataLoader.class).putExtra("BL_LOAD_ENDPOINT", "/search/query/")
                .putExtra("resultsReceiverInstance", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        code[0] = resultCode;
                    }
                }));
        Device.settle();
        assertEquals(100, code[0]);
    }

    @Test
    public void shortQueryStartsNothing() {
        Object before = screen(main);
        search(main, "ab");
        // Two characters are too few for a search, so no service is started and the screen stays
        // as it was.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertEquals(before, screen(main));
    }
}
