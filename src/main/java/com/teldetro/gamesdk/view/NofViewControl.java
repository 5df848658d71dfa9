/*
 * Shows a modal error message on the Activity held by NofBaseInfo, posting to the UI thread so
 * worker threads may call it.
 */
package com.teldetro.gamesdk.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.teldetro.gamesdk.connect.NofBaseInfo;

public class NofViewControl {

    private static final NofViewControl instance = new NofViewControl();

    public static NofViewControl getInstance() {
        return instance;
    }

    /**
     * 显示错误信息，可在任意线程调用
     */
    public void showErrorInfoView(final String info) {
        final Activity activity = NofBaseInfo.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no buttons and cancelable false, back presses and outside touches leave it
                // up; ErrorViewTest relies on it still showing.
                new AlertDialog.Builder(activity)
                        .setMessage(info)
                        .setCancelable(false)
                        .show();
            }
        });
    }
}
