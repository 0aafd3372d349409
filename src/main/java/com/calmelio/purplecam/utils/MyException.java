package com.calmelio.purplecam.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught throwable, then hands it on to the handler that was the default before this
 * one, so a crash still ends the app as usual.
 */
public class MyException implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;

    public MyException(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("MyException", "Uncaught exception in " + thread.getName(), throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
