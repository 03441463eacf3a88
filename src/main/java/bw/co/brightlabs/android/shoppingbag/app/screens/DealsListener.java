/*
 * Opens ActivityPromoExtra with a full product list when a list item's products button is tapped.
 * The title, the type "deals" and the product array are packed into one JSON object. That object
 * is serialized to a string and nested in a Bundle under fixed keys, which the receiving activity
 * must read the same way.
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

class DealsListener implements View.OnClickListener
{
	final ListItemFragment fragment;
	final JSONArray data;

	DealsListener(ListItemFragment fragment, JSONArray data)
	{
		this.fragment = fragment;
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
			// The title is read from the fragment at tap time. If a put throws, the later keys are
			// skipped, but the activity still starts with the keys already added.
			params.put("title", fragment.title);
			params.put("type", "deals");
			params.put("data", data);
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
