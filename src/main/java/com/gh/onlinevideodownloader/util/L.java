package com.gh.onlinevideodownloader.util;

import android.util.Log;

/**
 * Short log calls, tag first, handed on to {@link Log}.
 */
public class L {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
