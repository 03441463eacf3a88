/*
 * Lowers the quantity stored on the QuantityDialogFragment by one per tap, never below 1, and
 * shows the result.
 */
package bw.co.brightlabs.android.shoppingbag.app.dialogs;

import android.view.View;
import android.widget.TextView;

class DecrementListener implements View.OnClickListener {
    final QuantityDialogFragment fragment;
    final TextView numberView;

    DecrementListener(QuantityDialogFragment fragment, TextView numberView) {
        this.fragment = fragment;
        this.numberView = numberView;
    }

    @Override
    public void onClick(View v) {
        final int MIN_VALUE = 1;
        fragment.quantity--;
        // At 1, a tap gives 0, which is raised back to 1, so the text stays "1".
        if (fragment.quantity < MIN_VALUE) {
            fragment.quantity = MIN_VALUE;
        }
        numberView.setText("" + fragment.quantity);
    }
}
