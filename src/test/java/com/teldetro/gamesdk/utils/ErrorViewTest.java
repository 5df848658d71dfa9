/*
 * Checks the failure path: with no domain server and every default-domain string rewritten to a
 * host that won't resolve, the app must never log the resolved domains and must show one error
 * dialog per domain kind.
 */
package com.teldetro.gamesdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;

import com.teldetro.mobile.sszt.MainActivity;
import com.teldetro.mobile.sszt.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** No domain server is up and no default domain resolves. */
@RunWith(RobolectricTestRunner.class)
public class ErrorViewTest {

    /** The app with default domains that don't resolve. */
    public static class UnresolvedDefaultsActivity extends MainActivity {
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources real = super.getResources();
                resources = new Resources(real.getClassLoader()) {
                    @Override
                    public String getString(int id) {
                        // Entries whose names end in "Domain" (baseDomain, dataDomain, tjDomain)
                        // become a name under the reserved .invalid domain, which gives no
                        // address, so HTTPDNS answers null.
                        return getResourceEntryName(id).endsWith("Domain") ? "unresolved.invalid" : super.getString(id);
                    }
                };
                // Sharing the real implementation keeps ids, entry names and every other resource
                // working as before.
                resources.setImpl(real.getImpl());
            }
            return resources;
        }
    }

    @Test
    public void showsTheErrorViewAndNoCallbackWhenHttpdnsGivesNothing() throws Exception {
        Robolectric.buildActivity(UnresolvedDefaultsActivity.class).setup();
        // False means the completion line never appeared in 12 s; the same wait lets the error
        // dialogs be posted.
        assertFalse(MainLooper.idleUntil(MainLooper.logged("baseDomain:"), 12000));
        List<CharSequence> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still on screen count.
            if (dialog.isShowing()) {
                shown.add(shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        for (DomainType type : DomainType.values()) {
            // One message per kind, built from its name, e.g. "tjDomain aliyun return null!"
            // followed by the exit prompt.
            assertTrue(shown.contains(type.name() + " aliyun return null!\n游戏遇到问题，请退出游戏重新打开"));
        }
    }
}
