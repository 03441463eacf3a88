/*
 * Opens ActivityPromoExtra with a list of stores when a list item's stores button is tapped. It
 * packs the title, the display mode, the store array and the type "stores" into one JSON string
 * inside a Bundle, under the same keys DealsListener uses.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.activities.ActivityPromoExtra;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StoresListener implements View.OnClickListener
{
	final ListItemFragment fragment;
	/**
	 * The title is fixed when bindStores builds the listener, unlike DealsListener, which reads
	 * the fragment title on each tap.
	 */
	final String title;
	final JSONArray data;

	StoresListener(ListItemFragment fragment, String title, JSONArray data)
	{
		this.fragment = fragment;
		this.title = title;
		this.data = data;
	}

	@Override
	public void onClick(View v)
	{
		FragmentActivity activity = fragment.getActivity();
		Intent intent = new Intent(activity, ActivityPromoExtra.class);

		JSONObject params = new JSONObject();

		try
		{
			params.put("title", title);
			// displayAs "list" is set here but not by DealsListener. An empty stores array is
			// still sent, as [].
			params.put("displayAs", "list");
			params.put("data", data);
			params.put("type", "stores");
		}
		catch(JSONException e)
		{
			ShoppingUtils.logError(e.getMessage());
		}

		Bundle bundle = new Bundle();
		bundle.putString("bw.co.brightlabs.android.shoppingbag.ARG_DATA_OBJECT", params.toString());
		intent.putExtra("bw.co.brightlabs.android.shoppingbag.INTENT_EXTRA", bundle);
		activity.startActivity(intent);
	}
}
