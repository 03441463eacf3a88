/*
 * Shows a loading screen for one item described by JSON in the launching intent. It reads title,
 * type and endpoint, puts the title on the action bar, styles the bar by type, and fills
 * R.id.container with a LoadingFragment built from the endpoint and type. The home button
 * navigates up to the parent activity.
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
import bw.co.brightlabs.android.shoppingbag.app.screens.LoadingFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLoading extends ActionBarActivity {
    /**
     * The bar gets a background and an up arrow only when ShoppingUtils.typeDrawables maps the
     * type to a drawable id; a null or unmapped type leaves the bar unchanged.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_layout);

        String title = "";
        String type = null;
        String endpoint = null;

        Bundle bundle = getIntent().getBundleExtra("bw.co.brightlabs.android.shoppingbag.INTENT_EXTRA");
        // Keys are read in order, and the first missing one ends the block. A JSON without "type"
        // therefore keeps type and endpoint null, and LoadingFragment receives both as null; a
        // JSON without "title" also leaves the title "".
        try {
            JSONObject obj = new JSONObject(bundle.getString("bw.co.brightlabs.android.shoppingbag.ARG_DATA_OBJECT"));
            title = obj.getString("title");
            type = obj.getString("type");
            endpoint = obj.getString("endpoint");
        } catch (JSONException ignored) {
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);

        setActionBarStyle(type);
        Fragment fragment = LoadingFragment.newInstance(endpoint, type);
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
