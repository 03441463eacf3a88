/*
 * Handles clicks in an offer's popup menu, which ShoppingUtils.showItemMenu builds, by passing
 * each action to a ShoppingUtils helper and then dismissing the menu. The offer, context, basket
 * image and adapter are handed to those helpers unchanged.
 */
package bw.co.brightlabs.android.shoppingbag;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.ImageView;

import bw.co.brightlabs.android.shoppingbag.app.items.BasketOffer;
import bw.co.brightlabs.android.shoppingbag.app.items.ExpiringOffer;
import bw.co.brightlabs.android.shoppingbag.app.items.ItemAdapter;
import bw.co.brightlabs.android.shoppingbag.app.items.Offer;

final class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {
  final Offer item;
  final Context context;
  final ImageView imageView;
  final ItemAdapter itemAdapter;
  final PopupMenu menu;

  ItemMenuClickListener(Offer item, Context context, ImageView imageView, ItemAdapter itemAdapter, PopupMenu menu) {
    this.item = item;
    this.context = context;
    this.imageView = imageView;
    this.itemAdapter = itemAdapter;
    this.menu = menu;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    boolean handled = true;

    switch (menuItem.getItemId()) {
      case R.id.action_add_to_shopping_list:
      case R.id.action_edit_quantity:
        // Add and edit both open the quantity picker with freshPick false; other offer types just
        // close the menu.
        if (item instanceof ExpiringOffer) {
          ShoppingUtils.showQuantityPicker(context, item, imageView, itemAdapter, false);
        }

        menu.dismiss();
        break;

      case R.id.action_share:
        ShoppingUtils.shareItem(context, item);
        menu.dismiss();
        break;

      case R.id.action_rate:
        ShoppingUtils.showRatingDialog(context, item);
        menu.dismiss();
        break;

      case R.id.action_remove_from_shopping_list:
        // Only BasketOffer items go on, since confirmRemove casts the offer to BasketOffer to read
        // its base title.
        if (item instanceof BasketOffer) {
          ShoppingUtils.confirmRemove(context, item, itemAdapter);
        }
        menu.dismiss();
        break;

      // Unknown ids report false, so the click counts as not consumed.
      default:
        handled = false;
        break;
    }

    return handled;
  }
}
