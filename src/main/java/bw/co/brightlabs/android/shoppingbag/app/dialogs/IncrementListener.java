/*
 * Raises the quantity stored on the QuantityDialogFragment by one per tap, never above 10, and
 * shows the result.
 */
package bw.co.brightlabs.android.shoppingbag.app.dialogs;

import android.view.View;
import android.widget.TextView;

class IncrementListener implements View.OnClickListener {
    final QuantityDialogFragment fragment;
    final TextView numberView;

    IncrementListener(QuantityDialogFragment fragment, TextView numberView) {
        this.fragment = fragment;
        this.numberView = numberView;
    }

    @Override
    public void onClick(View v) {
        final int MAX_VALUE = 10;
        fragment.quantity++;
        // At 10, a tap gives 11, which is clamped back to 10, so the text stays "10".
        if (fragment.quantity > MAX_VALUE) {
            fragment.quantity = MAX_VALUE;
        }
        numberView.setText("" + fragment.quantity);
    }
}
