/*
 * Positive-button handler for the removal prompt from ShoppingUtils.confirmRemove; it deletes the
 * offer from the stored shopping list, and nothing is saved when the offer is not found there.
 */
package bw.co.brightlabs.android.shoppingbag;

import android.content.Context;
import android.content.DialogInterface;

import bw.co.brightlabs.android.shoppingbag.app.items.ItemAdapter;
import bw.co.brightlabs.android.shoppingbag.app.items.Offer;

final class RemoveConfirmListener implements DialogInterface.OnClickListener {
  final Context context;
  final Offer item;
  final ItemAdapter itemAdapter;

  RemoveConfirmListener(Context context, Offer item, ItemAdapter itemAdapter) {
    this.context = context;
    this.item = item;
    this.itemAdapter = itemAdapter;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    ShoppingUtils.removeFromShoppingList(context, item, itemAdapter);
  }
}
