/*
 * Holds the child views of one row, found in ItemAdapter.getView, along with the adapter that
 * filled them.
 */
package bw.co.brightlabs.android.shoppingbag.app.items;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class ViewHolder {
    ImageView image;
    ImageView icon;
    TextView title;
    TextView subtitle;
    TextView detail;
    TextView daysLeft;
    RatingBar rating;
    ImageView options;
    ImageView statusIcon;
    /**
     * Fixed at construction. The views above are assigned afterwards and may be null when the
     * layout lacks them.
     */
    final ItemAdapter adapter;

    protected ViewHolder(ItemAdapter adapter){
        this.adapter = adapter;
    }
}
