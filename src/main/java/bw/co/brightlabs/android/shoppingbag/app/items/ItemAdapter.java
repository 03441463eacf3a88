/*
 * Binds offers to list or grid rows. Subclasses differ only in the row layout they choose. For
 * each row, getView resets recycled styling, then fills text, rating and expiry badges, styles the
 * detail by offer type and sets a status icon from expiry and shopping-list membership. It then
 * posts a runnable that widens the options button's touch area, and finally starts the image and
 * icon loads.
 */
package bw.co.brightlabs.android.shoppingbag.app.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import bw.co.brightlabs.android.shoppingbag.R;
import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;
import bw.co.brightlabs.android.shoppingbag.extras.loaders.image.ImageLoader;

import java.util.List;

public abstract class ItemAdapter extends BaseAdapter {

    /**
     * Also used by the posted runnable and the click listener to reach the context for the item
     * menu.
     */
    final Context context;
    /**
     * Every element is cast to Offer in getView, so the list must hold only offers.
     */
    List items;
    /**
     * Set by each subclass constructor.
     */
    int layoutResId;
    ImageLoader imageLoader;
    ImageLoader iconLoader;

    public ItemAdapter(Context context, List items, ImageLoader imageLoader, ImageLoader iconLoader){
        this.context = context;
        this.items = items;
        this.imageLoader = imageLoader;
        this.iconLoader = iconLoader;
    }

    public int getCount(){
        return items.size();
    }

    @Override
    public Object getItem(int i){
        return null;
    }

    @Override
    public long getItemId(int i){
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // A fresh holder is made on every call and is not stored on the view, so every child is
        // looked up again each time.
        ViewHolder holder = new ViewHolder(this);
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list view attaches the returned row itself.
            convertView = inflater.inflate(layoutResId, parent, false);
        }

        holder.image = (ImageView)convertView.findViewById(R.id.item_image);
        holder.icon = (ImageView)convertView.findViewById(R.id.item_icon);
        holder.title = (TextView)convertView.findViewById(R.id.item_title);
        holder.subtitle = (TextView)convertView.findViewById(R.id.item_subtitle);
        holder.detail = (TextView)convertView.findViewById(R.id.item_detail);
        holder.daysLeft = (TextView)convertView.findViewById(R.id.item_days_left);
        holder.rating = (RatingBar)convertView.findViewById(R.id.item_rating);
        holder.statusIcon = (ImageView)convertView.findViewById(R.id.item_status_icon);
        holder.options = (ImageView)convertView.findViewById(R.id.list_item_options_button);

        // Recycled rows keep the visibility and colours set for their previous item, so these
        // defaults are restored before the type-specific styling.
        holder.icon.setVisibility(View.VISIBLE);
        holder.detail.setVisibility(View.VISIBLE);
        holder.detail.setTextColor(context.getResources().getColor(R.color.black_trans));
        holder.detail.setBackgroundColor(context.getResources().getColor(R.color.white_trans));

        Offer item = (Offer)items.get(position);

        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getSubtitle());
        // Only some layouts have a rating bar or days-left view, hence the null checks.
        if (holder.rating != null) holder.rating.setRating(item.getRating());

        if (holder.daysLeft != null && item instanceof BasketOffer) {
            BasketOffer basketItem = (BasketOffer)item;
            // Three cases in order: expired shows a red "Expired", less than about two days left
            // shows green, and anything else shows grey.
            if (basketItem.isExpired()){
                holder.daysLeft.setBackgroundColor(context.getResources().getColor(R.color.red));
                holder.daysLeft.setTextColor(context.getResources().getColor(R.color.white));
                holder.daysLeft.setText("Expired");
            }
            else if (basketItem.isAboutToExpire()){
                holder.daysLeft.setBackgroundColor(context.getResources().getColor(R.color.green));
                holder.daysLeft.setTextColor(context.getResources().getColor(R.color.white));
                holder.daysLeft.setText(ShoppingUtils.formatExpiry(basketItem.getEndDate()));
            }
            else{
                holder.daysLeft.setBackgroundColor(context.getResources().getColor(R.color.grey));
                holder.daysLeft.setTextColor(context.getResources().getColor(R.color.black_trans));
                holder.daysLeft.setText(ShoppingUtils.formatExpiry(basketItem.getEndDate()));
            }
        }


        String detail = item.getDescription(context);
        holder.detail.setText(detail);

        // The detail text decides the colour for promotions. It is red when the description reads
        // "Expired", otherwise blue.
        if (item.isPromotion()){
            if (detail.equalsIgnoreCase("Expired")) holder.detail.setBackgroundColor(context.getResources().getColor(R.color.red));
            else holder.detail.setBackgroundColor(context.getResources().getColor(R.color.blue));
            holder.detail.setTextColor(context.getResources().getColor(R.color.white));
        }
        else if (item.isStore()){
            // Stores hide the small icon and hide the detail when no distance text came back.
            holder.icon.setVisibility(View.INVISIBLE);
            holder.detail.setBackgroundColor(context.getResources().getColor(R.color.grey));
            if (detail.isEmpty()) holder.detail.setVisibility(View.INVISIBLE);
        }
        else if (item.isDeal()){
            holder.detail.setBackgroundColor(context.getResources().getColor(R.color.brown));
            holder.detail.setTextColor(context.getResources().getColor(R.color.white));
        }

        if (holder.statusIcon != null) {
            // Hidden by default. It is shown only when the offer is expired or already on the
            // shopping list.
            holder.statusIcon.setVisibility(View.GONE);
            if (item instanceof ExpiringOffer){
                ExpiringOffer expiringItem = (ExpiringOffer)item;
                // An index above -1 means the item was found in the shopping list.
                boolean inList = ShoppingUtils.findShoppingListIndex(context, item) > -1;
                if (expiringItem.isExpired() || inList) {
                    if (inList) {
                        // A basket wrapper with quantity 0 is built only to get the in-basket
                        // icon. Membership wins over expiry, but the chosen icon still reflects
                        // the expiry state.
                        BasketOffer inItem = new BasketOffer(expiringItem.getJson(), 0);
                        holder.statusIcon.setImageResource(inItem.getSmallBasketIcon());
                    }
                    else
                        holder.statusIcon.setImageResource(expiringItem.getSmallBasketIcon());
                    holder.statusIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        // The status icon is passed on to the menu, which updates it when the item is listed.
        // Posted so the touch area is measured after the row is laid out.
        convertView.post(new TouchAreaRunnable(this, holder, item, holder.statusIcon));

        // Loading starts after all text is set. Each loader fills its own ImageView.
        imageLoader.loadImage(item.getImage(), holder.image);
        iconLoader.loadImage(item.getIcon(), holder.icon);

        return convertView;
    }
}
