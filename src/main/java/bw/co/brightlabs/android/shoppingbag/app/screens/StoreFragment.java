/*
 * Fills the store detail screen from data: name, franchise, area, location, formatted distance and
 * rating. Each falls back to "-" or zero stars when its key is missing. The rating and share boxes
 * get store-specific listeners that hold this fragment. Specials and promotions each get a pager
 * of item pages and a count, and each container is made visible only when its array is non-empty.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.items.ItemPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class StoreFragment extends ParallaxFragment
{
	@Override
	void bindViews()
	{
		TextView tv_store = (TextView)rootView.findViewById(R.id.store_name);
		TextView tv_franchise_name = (TextView)rootView.findViewById(R.id.franchise_name);
		TextView tv_store_area = (TextView)rootView.findViewById(R.id.store_area);
		TextView tv_store_location = (TextView)rootView.findViewById(R.id.store_location);
		TextView tv_store_distance = (TextView)rootView.findViewById(R.id.store_distance);
		RatingBar rb = (RatingBar)rootView.findViewById(R.id.rating_bar);
		
		try
		{
			tv_store.setText(data.getString("name"));
		}
		catch(JSONException ex)
		{
			tv_store.setText("-");
		}
		
		try
		{
			tv_franchise_name.setText(data.getString("franchise"));
		}
		catch(JSONException ex)
		{
			tv_franchise_name.setText("-");
		}
		
		try
		{
			tv_store_area.setText(data.getString("area"));
		}
		catch(JSONException ex)
		{
			tv_store_area.setText("-");
		}
		
		try
		{
			tv_store_location.setText(data.getString("location"));
		}
		catch(JSONException ex)
		{
			tv_store_location.setText("-");
		}
		
		try
		{
			// The raw distance string and the activity go to formatDistance; only a missing
			// distance key gives "-".
			tv_store_distance.setText(ShoppingUtils.formatDistance(data.getString("distance"), getActivity()));
		}
		catch(JSONException ex)
		{
			tv_store_distance.setText("-");
		}
		
		try
		{
			rb.setRating(data.getInt("rating"));
		}
		catch(JSONException ex)
		{
			rb.setRating(0);
		}
		
		View ll_rating_box = rootView.findViewById(R.id.rating_box);
		View ll_share_box = rootView.findViewById(R.id.share_box);
		
		ll_rating_box.setOnClickListener(new StoreRatingBoxListener(this));
		ll_share_box.setOnClickListener(new StoreShareListener(this));
		
		// A missing specials key logs an error and leaves an empty array, which skips the section
		// below.
		JSONArray specials = new JSONArray();
		try
		{
			specials = data.getJSONArray("specials");
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		if(specials.length() > 0)
		{
			ViewPager vp_specials = (ViewPager)rootView.findViewById(R.id.viewpager_specials);
			vp_specials.setAdapter(new ItemPagerAdapter(getChildFragmentManager(), specials));
			
			TextView tv_count = (TextView)rootView.findViewById(R.id.count_specials);
			// Unlike the deal and list screens, the count here is the array length, so 4 specials
			// show "(4)".
			tv_count.setText("("+specials.length()+")");
			
			ViewGroup ll_container = (ViewGroup)rootView.findViewById(R.id.specials_container);
			ll_container.setVisibility(View.VISIBLE);
		}
		
		// Promotions follow the same steps as specials, with their own pager, count and container
		// ids.
		JSONArray promotions = new JSONArray();
		try
		{
			promotions = data.getJSONArray("promotions");
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		if(promotions.length() > 0)
		{
			ViewPager vp_promotions = (ViewPager)rootView.findViewById(R.id.viewpager_promotions);
			vp_promotions.setAdapter(new ItemPagerAdapter(getChildFragmentManager(), promotions));
			
			TextView tv_count = (TextView)rootView.findViewById(R.id.count_promotions);
			tv_count.setText("("+promotions.length()+")");
			
			ViewGroup ll_container = (ViewGroup)rootView.findViewById(R.id.promotions_container);
			ll_container.setVisibility(View.VISIBLE);
		}
	}

	@Override
	int getLayoutId()
	{
		return R.layout.fragment_item_store;
	}
}
