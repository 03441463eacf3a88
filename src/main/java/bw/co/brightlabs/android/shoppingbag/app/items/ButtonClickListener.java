/*
 * Opens the item menu for a row's options button, using the adapter, offer and status icon that
 * the row's TouchAreaRunnable captured.
 */
package bw.co.brightlabs.android.shoppingbag.app.items;

import android.view.View;

import bw.co.brightlabs.android.shoppingbag.ShoppingUtils;

class ButtonClickListener implements View.OnClickListener {
    final TouchAreaRunnable parent;
    ButtonClickListener(TouchAreaRunnable parent){
        this.parent = parent;
    }

    @Override
    public void onClick(View v){
        ShoppingUtils.showItemMenu(parent.adapter.context, v, parent.item, parent.statusIcon, parent.adapter);
    }
}
