/*
 * Keeps at most one blocking progress dialog in a singleton; showing a new one first dismisses the
 * old.
 */
package com.teldetro.gamesdk.view.widget;

import android.app.Activity;
import android.app.ProgressDialog;

public class NofProgressDialogUtils {

    private static final NofProgressDialogUtils instance = new NofProgressDialogUtils();
    private ProgressDialog progressDialog;

    public static NofProgressDialogUtils getInstance() {
        return instance;
    }

    public void showProgressDialog(Activity activity, String message) {
        // Without this the old reference would be overwritten and that dialog left on screen with
        // nothing able to dismiss it.
        hideProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a second hide do nothing.
            progressDialog = null;
        }
    }
}
