/*
 * Runs after a row is laid out. It wires the options button to the item menu and enlarges its tap
 * area through a touch delegate on the button's parent. It keeps the adapter, holder, offer and
 * status icon so that the click listener can pass them on.
 */
package bw.co.brightlabs.android.shoppingbag.app.items;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

class TouchAreaRunnable implements Runnable {
    final ItemAdapter adapter;
    final ViewHolder holder;
    final Offer item;
    final ImageView statusIcon;

    TouchAreaRunnable(ItemAdapter adapter, ViewHolder holder, Offer item, ImageView statusIcon){
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.statusIcon = statusIcon;
    }

    @Override
    public void run(){
        Rect delegateArea = new Rect();
        holder.options.setOnClickListener(new ButtonClickListener(this));

        // The hit rect is in the parent's coordinates, which is what a touch delegate on the
        // parent expects. Before layout it would still be empty.
        holder.options.getHitRect(delegateArea);

        // Enlarge the options button's touch area on every side
        int threshold = 200;
        // A 48×48 button becomes a 448×448 tap area, 200 extra on each side.
        delegateArea.right += threshold;
        delegateArea.left -= threshold;
        delegateArea.top -= threshold;
        delegateArea.bottom += threshold;

        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, holder.options);

        // A view has only one touch delegate, so this replaces any delegate the parent already
        // had.
        if (View.class.isInstance(holder.options.getParent()))
            ((View)holder.options.getParent()).setTouchDelegate(touchDelegate);
    }
}
