/*
 * A shared item adapter that lays its rows out as grid cells.
 */
package bw.co.brightlabs.android.shoppingbag.app.items;

import android.content.Context;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.image.ImageLoader;

import java.util.List;

public class GridAdapter extends ItemAdapter {
    public GridAdapter(Context context, List items, ImageLoader imageLoader, ImageLoader iconLoader){
        super(context, items, imageLoader, iconLoader);
        // Must be set before getView runs, because the base adapter inflates whatever layoutResId
        // holds.
        this.layoutResId = R.layout.list_item_grid;
    }
}
