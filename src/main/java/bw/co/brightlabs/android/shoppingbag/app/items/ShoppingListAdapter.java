/*
 * A shared item adapter that uses the shopping-list row layout.
 */
package bw.co.brightlabs.android.shoppingbag.app.items;

import android.content.Context;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.image.ImageLoader;

import java.util.List;

public class ShoppingListAdapter extends ItemAdapter {
    public ShoppingListAdapter(Context context, List items, ImageLoader imageLoader, ImageLoader iconLoader){
        super(context, items, imageLoader, iconLoader);
        // Every row uses this layout, so any optional view it lacks is skipped by the null checks
        // in getView.
        this.layoutResId = R.layout.list_item_shopping_list;
    }
}
