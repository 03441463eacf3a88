/*
 * Feeds a view pager from a JSON array. It makes one ItemFragment per element and passes the
 * element as a JSON string in the fragment's arguments.
 */
package bw.co.brightlabs.android.shoppingbag.app.items;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class ItemPagerAdapter extends FragmentPagerAdapter {
    protected JSONArray items;

    public ItemPagerAdapter(FragmentManager fragmentManager, JSONArray items){
        super(fragmentManager);
        this.items = items;
    }

    @Override
    public int getCount(){
        // One page per array element.
        return this.items.length();
    }

    @Override
    public Fragment getItem(int position){
        // A new fragment is returned on each call. The argument bundle is its only input.
        ItemFragment fragment = new ItemFragment();
        Bundle bundle = new Bundle();
        try{
            // Bundles can't hold a JSONObject directly, so the element is passed as text. If
            // reading it fails, the error is logged and the bundle lacks the key.
            bundle.putString("BL.AbstractFragmentSmallViewPager.BUNDLE_ARG", this.items.getJSONObject(position).toString());
        }
        catch(JSONException e){
            ShoppingUtils.logError(e.getMessage());
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
