/*
 * Checks WXEntryActivity against the pay SDK's static MINI_PROGRAM_TAG: when set, the activity is
 * expected to finish and the tag to be cleared; when unset, it stays open.
 */
package com.teldetro.mobile.sszt.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.swiftfintech.pay.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void miniProgramReturnFinishesAndGoesToThePaySdk() {
        // The flag is static and outlives a test, so each test sets it explicitly.
        MainApplication.MINI_PROGRAM_TAG = true;
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        // The tag is expected to be cleared during setup, as UnifiedPay.sendTag does.
        assertFalse(MainApplication.MINI_PROGRAM_TAG);
    }

    @Test
    public void staysWithoutTheTag() {
        MainApplication.MINI_PROGRAM_TAG = false;
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
