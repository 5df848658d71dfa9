/*
 * Helpers for Robolectric's paused main looper: work posted to the UI thread, such as dialogs and
 * completion callbacks, runs only when idle is called. idleUntil drains the looper in a loop until
 * a condition holds, and logged builds such a condition from the SDK's log tag.
 */
package com.teldetro.mobile.sszt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldetro.gamesdk.utils.NofLogUtils;

import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/**
 * The host's part under Robolectric, whose main looper is paused: runs it while the app works.
 */
public class MainLooper {

    /** Runs the main looper until done gives true or the time is up; gives done's last answer. */
    public static boolean idleUntil(Callable<Boolean> done, long millis) throws Exception {
        // The deadline is checked only between polls, so a slow idle or done can run past millis.
        long end = System.currentTimeMillis() + millis;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Runs the queued main-thread tasks, then sleeps 20 ms so background threads can post
            // more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs whatever the finishing step posted, such as a dialog dismissal, before
        // callers assert.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Whether the app has logged a line that starts with prefix. */
    public static Callable<Boolean> logged(final String prefix) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(NofLogUtils.TAG)) {
                    // Matches by prefix against every line logged so far under the SDK tag.
                    if (item.msg.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
