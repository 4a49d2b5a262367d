/*
 * Writes an exception and its stack trace to the error log; a null message is logged as the text
 * "null".
 */
package com.wellaren.common;

import android.util.Log;

public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(Exception ex) {
        Log.e(TAG, String.valueOf(ex.getMessage()), ex);
    }
}
