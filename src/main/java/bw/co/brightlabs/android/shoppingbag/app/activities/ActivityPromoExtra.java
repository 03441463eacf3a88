/*
 * Opens an extra screen from JSON passed in the intent. A "stores" type gets a TabContentFragment
 * fed the whole JSON, and any other type gets a TabbedFragment fed only the "data" array. The
 * title and type set up the action bar, and the home button navigates up to the parent activity.
 */
package bw.co.brightlabs.android.shoppingbag.app.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.screens.TabbedFragment;
import bw.co.brightlabs.android.shoppingbag.app.screens.TabContentFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPromoExtra extends ActionBarActivity {
    /**
     * Passes the complete JSON as a string, together with the type, under the package-prefixed
     * argument keys.
     */
    Fragment createStoresFragment(JSONObject root, String type) {
        Fragment fragment = new TabContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bw.co.brightlabs.android.shoppingbag.ARG_TYPE", type);
        bundle.putString("bw.co.brightlabs.android.shoppingbag.ARG_DATA_OBJECT", root.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Changes the bar only when typeDrawables has a drawable for the type; otherwise the default
     * look stays.
     */
    void setActionBarStyle(String type) {
        if (type != null) {
            Integer bgId = ShoppingUtils.typeDrawables.get(type);
            if (bgId != null) {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setBackgroundDrawable(getResources().getDrawable(bgId));
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }
    }

    /**
     * Only the "data" array is passed on; if it is missing or not an array, the bundle carries
     * just the type.
     */
    Fragment createDefaultFragment(JSONObject root, String type) {
        Fragment fragment = new TabbedFragment();
        Bundle bundle = new Bundle();
        try {
            bundle.putString("data", root.getJSONArray("data").toString());
        } catch (JSONException ignored) {
        }
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_layout);

        String title = "";
        String type = "";
        Fragment fragment;

        Bundle bundle = getIntent().getBundleExtra("bw.co.brightlabs.android.shoppingbag.INTENT_EXTRA");
        // Starts as an empty object so the fragment builders still get a root when parsing fails.
        JSONObject root = new JSONObject();
        try {
            root = new JSONObject(bundle.getString("bw.co.brightlabs.android.shoppingbag.ARG_DATA_OBJECT"));
            // optString gives "" for a missing key, so type is never null when equalsIgnoreCase
            // runs below.
            title = root.optString("title");
            type = root.optString("type");
        } catch (JSONException ignored) {
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);

        setActionBarStyle(type);

        // Case is ignored, so "Stores" and "STORES" both pick the stores fragment; an intent that
        // fails to parse leaves type "" and goes to the default.
        if (type.equalsIgnoreCase("stores")) {
            fragment = createStoresFragment(root, type);
        } else {
            fragment = createDefaultFragment(root, type);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // navigate up to the parent activity
                NavUtils.navigateUpFromSameTask(this);
                val = true;
                break;
            default:
                val = super.onOptionsItemSelected(item);
        }
        return val;
    }
}
