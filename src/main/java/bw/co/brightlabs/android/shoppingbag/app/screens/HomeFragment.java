/*
 * Home screen built on TabbedFragment that keeps the whole JSON array from its "data" argument in
 * contentArray instead of a single config object, and HomeTabPagerAdapter turns each element into
 * a HeaderTabContentFragment page. The refresh menu item opens a confirmation dialog, and
 * RefreshConfirmListener then calls startRefresh, which disables the item and starts
 * ServiceDataLoader for "/init" with a result receiver. The result comes back through
 * onDataLoaded, which swaps in the new array, rebuilds the pager in place and re-enables the item.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.services.ServiceDataLoader;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.data.BLResultReceiver;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.data.DataResultListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A fragment that shows the home page, which consists of a number of tabbed
 * fragments. These tabbed fragments are loaded in the same way as the
 * {@link bw.co.brightlabs.android.shoppingbag.app.screens.TabbedFragment},
 * using a pager
 *
 */
public class HomeFragment extends TabbedFragment implements DataResultListener {

    /**
     * Assigned in onCreateOptionsMenu and null until then, so both places that change it check for
     * null first.
     */
    MenuItem refreshItem;
    /**
     * One element per home tab; HomeTabPagerAdapter reads it for the page count, the titles and
     * each page's arguments.
     */
    JSONArray contentArray;

    public static Fragment createHomeFragment(boolean forceShow) {
        // When forceShow is false, a LoadingFragment for the "/init" endpoint and "home" is
        // returned instead of this fragment.
        return forceShow ? new HomeFragment() : LoadingFragment.newInstance("/init", "home");
    }

    @Override
    public Context getHostContext() {
        return getActivity();
    }

    @Override
    public void onDataLoaded(int resultCode, Bundle resultData) {
        // A result that arrives after detachment is dropped, and the menu item is left as
        // startRefresh set it.
        if (isAdded()) {        // Check if the fragment is added to its container activity
            // A result code of 0 counts as success; any other code only shows the error toast and
            // keeps the old content.
            if (resultCode == 0) {
                applyRefreshedData(resultData);
            } else {
                Toast.makeText(getActivity(), "Error - Failed to refresh content", Toast.LENGTH_LONG).show();
            }
            // Restored on both paths, undoing the disabled state and time icon set by
            // startRefresh.
            if (refreshItem != null) {
                refreshItem.setEnabled(true);
                refreshItem.setIcon(R.drawable.ic_action_refresh);
            }
        }
    }

    void applyRefreshedData(Bundle resultData) {
        try {
            // If parsing throws, contentArray keeps its previous value, and the pager is still
            // rebuilt and the success toast shown.
            contentArray = new JSONArray(resultData.getString("data"));
        } catch (JSONException exception) {
            ShoppingUtils.logError(exception.getMessage());
        }

        // Reset view
        int currentItem = viewPager.getCurrentItem();
        // Setting the adapter again makes the ViewPager drop its pages and ask getCount and
        // getItem afresh, so the new array appears; the saved index is then restored.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentItem);
        // Show message
        Toast.makeText(getActivity(), "Content refreshed.", Toast.LENGTH_LONG).show();
    }

    @Override
    void createAdapter() {
        pagerAdapter = new HomeTabPagerAdapter(this, getChildFragmentManager());
    }

    @Override
    void resetCurrentTab() {
        // Home opens on the second tab, index 1, when there is no saved instance state; onResume
        // can still replace this from preferences.
        currentTab = 1;

        // Set a flag to indicate that this menu has items ...
        setHasOptionsMenu(true);
    }

    @Override
    void applyColors() {
        applyTheme(getResources().getDrawable(R.drawable.patterned_blue), getResources().getColor(R.color.blue));
    }

    @Override
    void loadConfig() {
        // Starts empty, so a malformed "data" argument still leaves getCount an array of length 0.
        contentArray = new JSONArray();
        try {
            contentArray = new JSONArray(getArguments().getString("data"));
        } catch (JSONException exception) {
            ShoppingUtils.logError(exception.getMessage());
        }
    }

    @Override
    TabContentFragment createContentFragment() {
        return new HeaderTabContentFragment();
    }

    boolean showRefreshDialog() {
        new AlertDialog.Builder(getActivity())
            .setIcon(R.drawable.ic_action_refresh)
            .setTitle("Refresh Content")
            .setMessage("Check for recent content?")
            .setPositiveButton("Yes", new RefreshConfirmListener(this))
            .setNegativeButton("Cancel", null)
            .show();

        return true;
    }

    void startRefresh() {
        Toast.makeText(getActivity(), "Refreshing content ...", Toast.LENGTH_LONG).show();
        // The item stays disabled, with the time icon, until onDataLoaded restores it.
        if (refreshItem != null) {
            refreshItem.setEnabled(false);
            refreshItem.setIcon(R.drawable.ic_action_time);
        }

        // A Handler created on this thread delivers the service result to onDataLoaded on the
        // UI thread.
        BLResultReceiver resultReceiver = new BLResultReceiver(new Handler());
        resultReceiver.setListener(this);
        Intent intent = new Intent(getActivity(), ServiceDataLoader.class);
        intent.putExtra("BL_LOAD_ENDPOINT", "/init");
        intent.putExtra("resultsReceiverInstance", resultReceiver);
        // Start the service
        getActivity().startService(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_tabbed_home, menu);
        refreshItem = menu.findItem(R.id.action_refresh_content);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_refresh_content) {
            return showRefreshDialog();
        }

        return super.onOptionsItemSelected(item);
    }
}
