/*
 * Pager adapter for the home screen that reads pages from HomeFragment.contentArray rather than
 * the base config object: the page count is the array length, and each page gets that element's
 * "type" and the serialized element as arguments.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import org.json.JSONException;

class HomeTabPagerAdapter extends TabPagerAdapter {

    final HomeFragment homeFragment;

    HomeTabPagerAdapter(HomeFragment homeFragment, FragmentManager fragmentManager) {
        super(homeFragment, fragmentManager);
        this.homeFragment = homeFragment;
    }

    @Override
    Bundle buildArguments(int position) {
        Bundle args = new Bundle();
        try {
            args.putString("bw.co.brightlabs.android.shoppingbag.ARG_TYPE",
                    homeFragment.contentArray.getJSONObject(position).optString("type"));
            args.putString("bw.co.brightlabs.android.shoppingbag.ARG_DATA_OBJECT",
                    homeFragment.contentArray.getJSONObject(position).toString());
        } catch (JSONException e) {}

        return args;
    }

    @Override
    public int getCount() {
        return homeFragment.contentArray.length();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        try {
            title = homeFragment.contentArray.getJSONObject(position).getString("title");
        } catch (JSONException exception) {
            // Not doing anything for now
        }

        return title.toUpperCase();
    }
}
