/*
 * Shows an AlertDialog with a number picker and reports the result through a QuantityCallback. The
 * plus and minus listeners write the fragment's quantity field directly. The Save and Cancel
 * listeners read quantity and listener from the fragment when clicked, so setListener has to be
 * called before the dialog is shown.
 */
package bw.co.brightlabs.android.shoppingbag.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bw.co.brightlabs.android.shoppingbag.R;

public class QuantityDialogFragment extends DialogFragment {
    // current quantity
    int quantity;
    QuantityCallback listener;

    public void setListener(QuantityCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One the system recreates, as on a rotation, has no listener, so it closes.
        if (listener == null) dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reset every time the dialog is built, so each showing starts at 1; the plus and minus
        // listeners then keep the value between 1 and 10.
        quantity = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_number_picker, null);
        Button decreaseButton = (Button) view.findViewById(R.id.minus_button);
        Button increaseButton = (Button) view.findViewById(R.id.plus_button);
        TextView numberView = (TextView) view.findViewById(R.id.show_number);
        numberView.setText(quantity + "");
        increaseButton.setOnClickListener(new IncrementListener(this, numberView));
        decreaseButton.setOnClickListener(new DecrementListener(this, numberView));
        builder.setTitle("QUANTITY")
                .setView(view)
                .setPositiveButton("Save", new SaveQuantityListener(this))
                .setNegativeButton("Cancel", new CancelQuantityListener(this));
        return builder.create();
    }

}
