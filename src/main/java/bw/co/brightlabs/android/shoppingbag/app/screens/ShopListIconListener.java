/*
 * Opens the quantity picker for a deal that is neither expired nor already in the shopping list,
 * the only case in which DealFragment attaches this listener.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.view.View;
import android.widget.ImageView;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.items.ExpiringOffer;

class ShopListIconListener implements View.OnClickListener
{
	final DealFragment fragment;
	final ExpiringOffer item;
	final ImageView imageView;

	ShopListIconListener(DealFragment fragment, ExpiringOffer item, ImageView imageView)
	{
		this.fragment = fragment;
		this.item = item;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v)
	{
		// The status icon view that DealFragment set is passed along with the offer.
		ShoppingUtils.showQuantityPicker(fragment.getActivity(), item, imageView, null, true);
	}
}
