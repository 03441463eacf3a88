/*
 * Receives the quantity dialog's result; a selection saves the offer with that quantity through
 * ShoppingUtils.addToShoppingList, and a cancel only closes the dialog.
 */
package bw.co.brightlabs.android.shoppingbag;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;

import bw.co.brightlabs.android.shoppingbag.app.dialogs.QuantityCallback;
import bw.co.brightlabs.android.shoppingbag.app.items.ItemAdapter;
import bw.co.brightlabs.android.shoppingbag.app.items.Offer;

final class QuantityPickerListener implements QuantityCallback {
  final Context context;
  final Offer item;
  final ImageView imageView;
  final ItemAdapter itemAdapter;
  /**
   * addToShoppingList uses this to choose the basket icon set on imageView.
   */
  final boolean freshPick;

  QuantityPickerListener(Context context, Offer item, ImageView imageView,
                         ItemAdapter itemAdapter, boolean freshPick) {
    this.context = context;
    this.item = item;
    this.imageView = imageView;
    this.itemAdapter = itemAdapter;
    this.freshPick = freshPick;
  }


  @Override
  public void onQuantityCancelled(DialogFragment dialog) {
    dialog.dismiss();
  }

  @Override
  public void onQuantitySelected(DialogFragment quantityDialogFragment, int quantity) {
    quantityDialogFragment.dismiss();
    // An offer already in the list is replaced at its index with the new quantity; otherwise it is
    // appended.
    ShoppingUtils.addToShoppingList(context, item, imageView, itemAdapter,
        quantity, freshPick);
  }
}
