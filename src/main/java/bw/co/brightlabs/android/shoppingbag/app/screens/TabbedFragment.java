/*
 * Generic tabbed screen: onCreate parses the first element of the "data" argument into config, and
 * onCreateView builds the pager adapter, attaches the tab strip and themes the action bar by the
 * config's type. Subclasses change this through the hooks loadConfig, createAdapter,
 * createContentFragment, resetCurrentTab and applyColors, which the lifecycle methods and the
 * adapter call. The selected tab is stored both in the instance state bundle and in default shared
 * preferences under pageKey, and onResume prefers the preference.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import com.astuetz.PagerSlidingTabStrip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment that can show a tabbed layout - looks at the {@code type}
 * of its data, and then displays a layout appropriate to that type
 *
 */
public class TabbedFragment extends Fragment {

    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    TabPagerAdapter pagerAdapter;

    JSONObject config;
    /**
     * The tab selected in onResume, seeded from the saved bundle or resetCurrentTab and then
     * overridden by any stored preference.
     */
    int currentTab = 0;

    void applyTheme(Drawable drawable, int color) {
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setBackgroundDrawable(drawable);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        tabStrip.setIndicatorColor(color);
    }

    String pageKey() {        // This is used to store the current tab
        // Keyed by the "type" argument, so each type remembers its own tab; arguments without
        // "type" share the key ending in "null".
        return "view_pager_current_item_" + getArguments().getString("type");
    }

    void createAdapter() {
        pagerAdapter = new TabPagerAdapter(this, getChildFragmentManager());
    }

    void resetCurrentTab() {
        currentTab = 0;
    }

    void applyColors() {
        // Obtain the colors for the type, green by default
        int drawableID = R.drawable.patterned_green;
        int colorID = R.color.green;
        try {
            drawableID = ShoppingUtils.typeDrawables.get(config.getString("type"));
            colorID = ShoppingUtils.typeColors.get(config.getString("type"));
        } catch (JSONException exception) {
            ShoppingUtils.logError(exception.getMessage());
        }
        applyTheme(getResources().getDrawable(drawableID), getResources().getColor(colorID));
    }

    void loadConfig() {
        config = new JSONObject();
        try {
            JSONArray dataArray = new JSONArray(getArguments().getString("data"));
            // Only the first array element becomes config; getString reparses it as an object, and
            // any failure leaves config empty.
            config = new JSONObject(dataArray.getString(0));
        } catch (JSONException exception) {
            ShoppingUtils.logError(exception.getMessage());
        }
    }

    TabContentFragment createContentFragment() {
        return new TabContentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tabbed, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);

        createAdapter();
        // setViewPager takes the tab titles from the pager's adapter, so the adapter has to be set
        // before it.
        viewPager.setAdapter(pagerAdapter);
        if (savedInstanceState != null) {
            // Read back from the bundle written by onSaveInstanceState; 0 if the key is absent.
            currentTab = savedInstanceState.getInt(pageKey());
        } else {
            resetCurrentTab();
        }

        tabStrip.setViewPager(viewPager);

        applyColors();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(pageKey(), viewPager.getCurrentItem());
        // apply writes in the background; onResume reads the value back under the same key.
        editor.apply();
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (settings.contains(pageKey())) {
            // A stored preference overrides both the bundle value and resetCurrentTab, so the home
            // screen opens on tab 1 only until a position has been saved.
            currentTab = settings.getInt(pageKey(), currentTab);
        }
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(pageKey(), viewPager.getCurrentItem());
    }
}
