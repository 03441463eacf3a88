/*
 * Pager adapter that builds one TabContentFragment page for each element of the "data" array in
 * TabbedFragment.config. Each page gets the config's "type" and its own serialized element as
 * arguments, and the concrete fragment class comes from createContentFragment, which subclasses
 * override. As a FragmentStatePagerAdapter it may destroy off-screen pages and create them again
 * through getItem.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import org.json.JSONException;

class TabPagerAdapter extends FragmentStatePagerAdapter {

    final TabbedFragment tabbedFragment;

    TabPagerAdapter(TabbedFragment tabbedFragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.tabbedFragment = tabbedFragment;
    }

    Bundle buildArguments(int position) {
        Bundle args = new Bundle();
        try {
            // A missing "type" throws before either put, so the page receives an empty bundle.
            args.putString("bw.co.brightlabs.android.shoppingbag.ARG_TYPE", tabbedFragment.config.getString("type"));
            args.putString("bw.co.brightlabs.android.shoppingbag.ARG_DATA_OBJECT",
                    tabbedFragment.config.getJSONArray("data")
                            .getJSONObject(position).toString()
            );
        } catch (JSONException e) {}

        return args;
    }

    @Override
    public int getCount() {
        int count = 0;

        try {
            // Zero pages when "data" is missing or not an array.
            count = tabbedFragment.config.getJSONArray("data").length();
        } catch (JSONException exception) {
            // Not doing anything for now
        }

        return count;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = buildArguments(position);
        // Create child fragment
        TabContentFragment fragment = tabbedFragment.createContentFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        try {
            title = tabbedFragment.config.getJSONArray("data")
                    .getJSONObject(position).getString("title");
        } catch (JSONException exception) {
            // Not doing anything for now
        }

        // Titles are upper-cased; a missing title gives an empty tab label.
        return title.toUpperCase();
    }
}
