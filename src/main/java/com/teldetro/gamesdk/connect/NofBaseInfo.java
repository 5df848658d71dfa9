/*
 * Keeps the game's Activity in one static field that the SDK helpers read; it is null until
 * setActivity is called.
 */
package com.teldetro.gamesdk.connect;

import android.app.Activity;

/**
 * 游戏传入的基础信息
 */
public class NofBaseInfo {

    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        NofBaseInfo.activity = activity;
    }
}
