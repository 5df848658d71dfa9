package com.swiftfintech.pay.activity;

import android.content.Context;
import android.widget.Toast;

import com.swiftfintech.pay.MainApplication;

/**
 * Stand-in for the SwiftPass pay SDK (billing, not rebuilt): takes the mini-program return and
 * always answers unpaid.
 */
public class UnifiedPay {

    public static void sendTag(Context context) {
        MainApplication.MINI_PROGRAM_TAG = false;
        Toast.makeText(context, "unpaid", Toast.LENGTH_SHORT).show();
    }
}
