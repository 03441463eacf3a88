package bw.co.brightlabs.android.shoppingbag.app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows whatever dialog was handed in; setDialog must run before the dialog is created.
 */
public class DialogHolderFragment extends DialogFragment {
    private Dialog dialog = null;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns null if setDialog was never called.
        return dialog;
    }
}
