package com.order.pad.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.pax.poslink.util.LogStaticWrapper;

/**
 * The utility class to create a ProcessProgressDialog progress dialog.
 *
 */

public class ProcessProgressDialog {

    /**
     * Create progress dialog.
     *
     * @param context       the context of activity
     * @param msg           the message of progress dialog
     * @param setVisible    is the dialog cancelable or not
     * @param lockBack      if false, first presses of the back key are consumed by the dialog
     * @param onSetListener notified with the created dialog and the two flags
     * @return the progress dialog
     */
    public static Dialog createDialog(Context context, String msg, final boolean setVisible, final boolean lockBack, ProcessProgressDialog.OnSetListener onSetListener) {
        ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage(msg);
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(setVisible);
        if (!lockBack) {
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Consumes only the first back press, so that press cannot cancel the dialog.
                    // Held-key repeats fall through to default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
        }
        // Touching outside never cancels the dialog, even when setVisible makes it cancelable.
        pDialog.setCanceledOnTouchOutside(false);
        // onSetListener must be non-null. It runs before the dialog is returned and shown.
        onSetListener.onSetListener(pDialog, setVisible, lockBack);
        LogStaticWrapper.getLog().d("ProcessProgressDialog, onCreateDialog end");
        return pDialog;
    }

    public interface OnSetListener {

        void onSetListener(ProgressDialog progressDialog, boolean setVisible, boolean useBackKey);
    }
}
