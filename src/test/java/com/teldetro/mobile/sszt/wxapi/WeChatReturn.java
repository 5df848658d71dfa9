/*
 * Reproduces the return from a mini-program payment by hand and prints whether WXEntryActivity
 * finished and the latest toast; it asserts nothing.
 */
package com.teldetro.mobile.sszt.wxapi;

import android.content.Intent;

import com.swiftfintech.pay.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens WXEntryActivity by its fixed name as WeChat does after a mini-program payment (README),
 * with the pay SDK's tag set as the pay SDK sets it when it opens the mini program.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatReturn {

    @Test
    public void open() {
        MainApplication.MINI_PROGRAM_TAG = true;
        // Targets the package and class name by string, so moving or renaming WXEntryActivity
        // breaks this return.
        Intent intent = new Intent().setClassName("com.teldetro.mobile.sszt", "com.teldetro.mobile.sszt.wxapi.WXEntryActivity");
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        System.out.println("WXEntryActivity finished: " + activity.isFinishing());
        // Prints null when no toast was shown, meaning the pay SDK was never reached.
        System.out.println("pay SDK answered: " + ShadowToast.getTextOfLatestToast());
    }
}
