/*
 * Has no assertions, so it passes whichever way startup goes; what matters is the printed output.
 * Both the wait condition and the final printout rely on Robolectric's record of the latest
 * dialog.
 */
package com.teldetro.mobile.sszt;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.sun.net.httpserver.HttpsServer;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.server.StatusServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/**
 * Starts the app as Android would, with Robolectric as the host (README): the domain-server
 * stand-in up unless -DdomainServer=off, MainActivity launched, the main looper run until the
 * domains are resolved or the error view shows (at most 15 s); then prints the app's log lines and
 * the latest dialog's message.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // With -DdomainServer=off server stays null, no candidate can pass, and every kind takes
        // the HTTPDNS path.
        HttpsServer server = "off".equals(System.getProperty("domainServer")) ? null : StatusServer.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        final Callable<Boolean> resolved = MainLooper.logged("baseDomain:");
        MainLooper.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Ends on the completion line or once the latest dialog is not a ProgressDialog;
                // if none has been shown yet, null is not one either, so the wait ends at once.
                return resolved.call() || !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog);
            }
        }, 15000);
        if (server != null) {
            server.stop(0);
        }
        System.out.println("== the app's log ==");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(NofLogUtils.TAG)) {
            System.out.println(item.msg);
        }
        // This can return the progress dialog too, since ProgressDialog extends AlertDialog;
        // "(closed)" then means it was dismissed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== the screen shows last ==");
        System.out.println(dialog == null ? "no dialog" : (dialog.isShowing() ? "dialog: " : "dialog (closed): ") + shadowOf(dialog).getMessage());
    }
}
