/*
 * A shared item adapter that lays its rows out as list rows, optionally in a square boxed style.
 */
package bw.co.brightlabs.android.shoppingbag.app.items;

import android.content.Context;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.image.ImageLoader;

import java.util.List;

public class ListAdapter extends ItemAdapter {
    public ListAdapter(Context context, List items, ImageLoader imageLoader, ImageLoader iconLoader){
        super(context, items, imageLoader, iconLoader);
        this.layoutResId = R.layout.list_item_list;
    }
    public ListAdapter(Context context, List items, ImageLoader imageLoader, ImageLoader iconLoader, boolean square){
        super(context, items, imageLoader, iconLoader);
        // With square false, this constructor gives the same layout as the three-argument one.
        this.layoutResId = square ? R.layout.list_item_list_square_boxed : R.layout.list_item_list;
    }
}
