/*
 * Shared detail screen for list-style items, extended by PromotionFragment and SpecialFragment. It
 * shows a header with title, end date and rating, then a subclass subtitle, the closest store, a
 * stores button and a product preview pager. Subclasses give the title view id, the subtitle
 * binding and the layout. The stores and products buttons start ActivityPromoExtra through
 * StoresListener and DealsListener, using arrays taken from data. The rating and share boxes use
 * listeners that build an Offer from data when tapped.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.items.ItemPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class ListItemFragment extends ParallaxFragment
{
	@Override
	void bindViews()
	{
		bindHeader();
		bindSubtitle();
		bindNearestStore();
		bindStores();
		bindProducts();
	}
	
	void bindHeader()
	{
		// The title view id varies by subclass, and its text is the inherited title field, not a
		// key in data.
		TextView tv_name = (TextView)rootView.findViewById(getTitleId());
		TextView tv_date_end = (TextView)rootView.findViewById(R.id.date_end);
		RatingBar rb = (RatingBar)rootView.findViewById(R.id.rating_bar);
		
		tv_name.setText(title);
		
		try
		{
			// The end date follows the deal screen's rule: an "Expired" result, in any case,
			// paints the field red.
			String end_date = ShoppingUtils.formatEndDate(data.getString("date_end"));
			tv_date_end.setText(end_date);
			if(end_date.equalsIgnoreCase("Expired"))
			{
				tv_date_end.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
			}
		}
		catch(JSONException ex)
		{
			tv_date_end.setText("-");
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
		
		ll_rating_box.setOnClickListener(new RatingBoxListener(this));
		ll_share_box.setOnClickListener(new ShareListener(this));
	}
	
	void bindNearestStore()
	{
		// Stays null when closest_store is missing or is not an object, and then the whole store
		// block is skipped.
		JSONObject nearest_store = null;
		
		try
		{
			nearest_store = data.getJSONObject("closest_store");
		}
		catch(JSONException ex)
		{
			
		}
		
		if(nearest_store != null)
		{
			TextView tv_store_name = (TextView)rootView.findViewById(R.id.nearest_store_name);
			TextView tv_store_area = (TextView)rootView.findViewById(R.id.nearest_store_area);
			TextView tv_store_distance = (TextView)rootView.findViewById(R.id.nearest_store_distance);
			RatingBar rb_store_rating = (RatingBar)rootView.findViewById(R.id.nearest_store_rating);
			
			try
			{
				tv_store_name.setText(nearest_store.getString("name"));
			}
			catch(JSONException ex)
			{
				tv_store_name.setText("-");
			}
			
			try
			{
				tv_store_area.setText(nearest_store.getString("area"));
			}
			catch(JSONException ex)
			{
				tv_store_area.setText("-");
			}
			
			try
			{
				tv_store_distance.setText(ShoppingUtils.formatDistance(nearest_store.getString("distance"), getActivity()));
			}
			catch(JSONException ex)
			{
				tv_store_distance.setText("-");
			}
			
			try
			{
				rb_store_rating.setRating(nearest_store.getInt("rating"));
			}
			catch(JSONException ex)
			{
				rb_store_rating.setRating(0);
			}
			
			// The details block is made visible only after every store field holds a value or "-".
			rootView.findViewById(R.id.nearest_store_details).setVisibility(View.VISIBLE);
		}
	}
	
	void bindStores()
	{
		// An empty array is passed on when stores is missing, and the button gets its listener
		// either way.
		JSONArray stores = new JSONArray();
		try
		{
			stores = data.getJSONArray("stores");
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		Button view_stores = (Button)rootView.findViewById(R.id.view_stores);
		view_stores.setOnClickListener(new StoresListener(this, title, stores));
	}
	
	void bindProducts()
	{
		JSONArray previews = new JSONArray();
		JSONArray all_products = new JSONArray();
		
		// previews is assigned before all is read, so if only all is missing, the preview pager
		// still shows and the full-list button gets an empty array.
		try
		{
			JSONObject products = data.getJSONObject("products");
			previews = products.getJSONArray("previews");
			all_products = products.getJSONArray("all");
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		// The count label uses product_count, not previews.length(): 5 previews with a
		// product_count of 40 show "(40)".
		int count = 0;
		try
		{
			count = data.getInt("product_count");
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		if(previews.length() > 0)
		{
			ViewPager vp_products = (ViewPager)rootView.findViewById(R.id.viewpager_products);
			vp_products.setAdapter(new ItemPagerAdapter(getChildFragmentManager(), previews));
			
			TextView tv_count = (TextView)rootView.findViewById(R.id.count_products);
			tv_count.setText("("+count+")");
			
			ViewGroup ll_container = (ViewGroup)rootView.findViewById(R.id.products_container);
			ll_container.setVisibility(View.VISIBLE);
			
			// The view products button is wired only when previews exist; otherwise it has no
			// listener.
			bindViewProducts(all_products);
		}
	}

	void bindViewProducts(final JSONArray all_products)
	{
		Button view_products = (Button)rootView.findViewById(R.id.view_products);
		view_products.setOnClickListener(new DealsListener(this, all_products));
	}
	
	abstract int getTitleId();
	
	abstract void bindSubtitle();
}
