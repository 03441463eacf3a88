/*
 * Fills the deal detail screen from the JSON object that ItemFragment parses into data, with one
 * bind step per screen section. bindViews runs details, promo, price comparisons and the basket
 * status icon in turn. Each step reads data on its own, so a missing key only blanks its own
 * field, usually with "-". The rating, share, promo and basket icon click handlers are small
 * listener classes that hold this fragment, and they read data when tapped. The status icon step
 * also checks the saved shopping list to decide whether tapping the icon may add the deal.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.items.BasketOffer;
import bw.co.brightlabs.android.shoppingbag.app.items.ExpiringOffer;
import bw.co.brightlabs.android.shoppingbag.app.items.ItemPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealFragment extends ItemFragment
{	
	/**
	 * Each step looks up its own views and keys, so no step relies on another having run first.
	 */
	@Override
	void bindViews()
	{
		bindDetails();
		
		bindPromo();
		
		bindPriceCompares();
		
		bindStatusIcon();
	}
	
	void bindDetails()
	{
		TextView tv_price = (TextView)rootView.findViewById(R.id.price_new);
		TextView tv_product = (TextView)rootView.findViewById(R.id.product_name);
		TextView tv_product_description = (TextView)rootView.findViewById(R.id.product_description);
		TextView tv_product_size = (TextView)rootView.findViewById(R.id.product_size);
		TextView tv_biz = (TextView)rootView.findViewById(R.id.biz_name);
		TextView tv_date_end = (TextView)rootView.findViewById(R.id.date_end);
		RatingBar rb = (RatingBar)rootView.findViewById(R.id.rating_bar);
		
		// Each field is read in its own try, so one missing or mistyped key shows "-" for that
		// field without stopping the rest.
		try
		{
			tv_price.setText(data.getString("price_new"));
		}
		catch(JSONException ex)
		{
			tv_price.setText("-");
		}
		
		try
		{
			tv_product.setText(data.getString("product_name"));
		}
		catch(JSONException ex)
		{
			tv_product.setText("-");
		}
		
		try
		{
			tv_product_description.setText(data.getString("product_description"));
		}
		catch(JSONException ex)
		{
			tv_product_description.setText("-");
		}
		
		try
		{
			tv_product_size.setText(data.getString("product_size"));
		}
		catch(JSONException ex)
		{
			tv_product_size.setText("-");
		}
		
		try
		{
			tv_biz.setText(data.getString("biz_name"));
		}
		catch(JSONException ex)
		{
			tv_biz.setText("-");
		}
		
		try
		{
			// The formatted end date is compared to "Expired" ignoring case; only that result
			// turns the background red, and any other text keeps the layout's background.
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
			// A missing or non-numeric rating falls back to zero stars.
			rb.setRating(data.getInt("rating"));
		}
		catch(JSONException ex)
		{
			rb.setRating(0);
		}
		
		View ll_rating_box = rootView.findViewById(R.id.rating_box);
		View ll_share_box = rootView.findViewById(R.id.share_box);
		
		ll_rating_box.setOnClickListener(new DealRatingBoxListener(this));
		ll_share_box.setOnClickListener(new DealShareListener(this));
	}
	
	void bindPromo()
	{
		TextView tv_promo = (TextView)rootView.findViewById(R.id.promo_name);
		Button view_promo = (Button)rootView.findViewById(R.id.view_promo);
		
		// Starts as an empty object, so a missing "promo" key still gives the title "-" and hands
		// the listener a non-null, empty object.
		JSONObject promo = new JSONObject();
		try
		{
			promo = data.getJSONObject("promo");
		}
		catch(JSONException ex)
		{
			
		}
		
		try
		{
			tv_promo.setText(promo.getString("title"));
		}
		catch(JSONException ex)
		{
			tv_promo.setText("-");
		}
		
		// The listener is attached whether or not a promo was found.
		view_promo.setOnClickListener(new PromoDetailsListener(this, promo));
	}
	
	void bindPriceCompares()
	{
		JSONArray price_compares = new JSONArray();
		
		try
		{
			price_compares = data.getJSONArray("price_compares");
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		// The shown count comes from price_compare_count, not the array length, so it can differ
		// from the pages shown: 3 comparison entries with a count of 12 display "(12)".
		int count = 0;
		try
		{
			count = data.getInt("price_compare_count");
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		// With no comparison entries the container keeps its layout visibility and the pager gets
		// no adapter.
		if(price_compares.length() > 0)
		{
			ViewPager vp_products = (ViewPager)rootView.findViewById(R.id.viewpager_price_compare);
			vp_products.setAdapter(new ItemPagerAdapter(getChildFragmentManager(), price_compares));
			
			TextView tv_count = (TextView)rootView.findViewById(R.id.count_price_compare);
			tv_count.setText("("+count+")");
			
			ViewGroup ll_container = (ViewGroup)rootView.findViewById(R.id.price_compare_container);
			ll_container.setVisibility(View.VISIBLE);
		}
	}
	
	void bindStatusIcon()
	{
		// Copies selected keys from data into a fresh object, renaming product_name to title,
		// product_size to subtitle and price_new to detail; a missing key is logged and left out.
		JSONObject item = new JSONObject();
		final ImageView iv_shopping_list_status_icon = (ImageView)rootView.findViewById(R.id.shopping_list_status_icon);
		
		try
		{
			String image = data.getString("image");
			item.put("image", image);
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		try
		{
			String icon = data.getString("icon");
			item.put("icon", icon);
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		try
		{
			String product_name = data.getString("product_name");
			item.put("title", product_name);
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		try
		{
			String product_size = data.getString("product_size");
			item.put("subtitle", product_size);
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		try
		{
			String price_new = data.getString("price_new");
			item.put("detail", price_new);
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		try
		{
			String type = data.getString("type");
			item.put("type", type);
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		try
		{
			String endpoint = data.getString("endpoint");
			item.put("endpoint", endpoint);
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		try
		{
			int rating = data.getInt("rating");
			item.put("rating", rating);
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		try
		{
			double price = data.getDouble("price");
			item.put("price", price);
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		try
		{
			String share_data = data.getString("share_data");
			item.put("share_data", share_data);
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		try
		{
			String date_end = data.getString("date_end");
			item.put("date_end", date_end);
		}
		catch(JSONException ex)
		{
			ShoppingUtils.logError(ex.getMessage());
		}
		
		final ExpiringOffer listItem = new ExpiringOffer(item);
		// An index of -1 means the offer is not in the saved list; any other value is used below
		// as a position in getShoppingList, so both calls must read the same list.
		final int itemPos = ShoppingUtils.findShoppingListIndex(getActivity(), listItem);
		final boolean inList = (itemPos > -1);
		// The icon is first set from the offer built here, so it still shows something if reading
		// the stored entry fails.
		iv_shopping_list_status_icon.setImageResource(listItem.getBasketIcon(true));
		
		// An offer already in the list takes its icon from the stored entry, reparsed as a
		// BasketOffer. Only an offer that is absent from the list and not expired gets a click
		// handler, so an expired unlisted deal or an already listed one leaves the icon without a
		// listener.
		if(inList)
		{
			try
			{
				JSONArray shopping_list = ShoppingUtils.getShoppingList(getActivity());
				JSONObject tmp = new JSONObject(shopping_list.getString(itemPos));

				BasketOffer item_status = new BasketOffer(tmp);
				iv_shopping_list_status_icon.setImageResource(item_status.getBasketIcon(true));
			}
			catch(JSONException ex)
			{
				ShoppingUtils.logError(ex.getMessage());
			}
		}
		else if(!listItem.isExpired())
		{
			iv_shopping_list_status_icon.setOnClickListener(new ShopListIconListener(this, listItem, iv_shopping_list_status_icon));
		}
	}
	
	/**
	 * ItemFragment.onCreateView inflates this layout before any bind step runs.
	 */
	@Override
	int getLayoutId()
	{
		return R.layout.fragment_item_deal;
	}
}
