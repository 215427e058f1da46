/*
 * Stand-in for Crashlytics, which is not served: the members the app calls. A reported exception
 * is written to the log instead of a crash report.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "Reported exception", throwable);
    }
}
