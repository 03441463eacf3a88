/*
 * Shares the deal when its share box is tapped, handing shareItem an Offer built from the
 * fragment's data at tap time.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.view.View;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.items.Offer;

class DealShareListener implements View.OnClickListener
{
	final DealFragment fragment;
	
	DealShareListener(DealFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		ShoppingUtils.shareItem(fragment.getActivity(), new Offer(fragment.data));
	}
}
