package bw.co.brightlabs.android.shoppingbag.app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows whatever dialog was handed in; setDialog must run before the dialog is created. A holder
 * the system recreates, as on a rotation, has no dialog and closes.
 */
public class DialogHolderFragment extends DialogFragment {
    private Dialog dialog = null;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            setShowsDialog(false);
            dismiss();
        }
        return dialog;
    }
}
