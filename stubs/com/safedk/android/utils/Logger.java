// Stand-in for the SafeDK logger, which no registry serves: d logs the line.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
