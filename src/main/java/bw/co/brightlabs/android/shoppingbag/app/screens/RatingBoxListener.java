/*
 * Opens the rating dialog for a promotion or special when its rating box is tapped, using an Offer
 * built from the fragment's data at tap time.
 */
package bw.co.brightlabs.android.shoppingbag.app.screens;

import android.view.View;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.app.items.Offer;

class RatingBoxListener implements View.OnClickListener
{
	final ListItemFragment fragment;

	RatingBoxListener(ListItemFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		ShoppingUtils.showRatingDialog(fragment.getActivity(), new Offer(fragment.data));
	}
}
