package com.garlatia.indiaoffers.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * Closes a cursor, reader or response; null is skipped and a failure only logged.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.w("IoUtils", "Error closing", e);
        }
    }
}
