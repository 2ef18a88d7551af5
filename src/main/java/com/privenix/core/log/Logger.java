/*
 * Android debug logging gated by CoreInit.isDebug, which is read on every call. String.valueOf
 * turns a null message into the text "null".
 */
package com.privenix.core.log;

import android.util.Log;

import com.privenix.core.CoreInit;

/**
 * Log lines of the app; written only when CoreInit was given debug = true.
 */
public class Logger
{
    private static final String TAG = "Logger";

    public static void log(String msg)
    {
        log(TAG, msg);
    }

    public static void log(String tag, String msg)
    {
        if (CoreInit.isDebug()) Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg)
    {
        if (CoreInit.isDebug()) Log.e(TAG, String.valueOf(msg));
    }
}
