/*
 * Opens the promo object captured in DealFragment.bindPromo when the view promo button is tapped;
 * that object is empty if the deal had no promo.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.view.View;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

import org.json.JSONObject;

class PromoDetailsListener implements View.OnClickListener
{
	final DealFragment fragment;
	final JSONObject data;

	PromoDetailsListener(DealFragment fragment, JSONObject data)
	{
		this.fragment = fragment;
		this.data = data;
	}

	@Override
	public void onClick(View v)
	{
		ShoppingUtils.openItem(data, fragment.getActivity());
	}
}
