/*
 * Writes the merchants JSON to a private file, replacing any earlier copy, and reads it back whole
 * as UTF-8 text. Read and write failures are logged and sent to Crashlytics rather than thrown. A
 * failed read returns null, the same as a missing file, so callers handle both cases one way.
 */
package com.garlatia.indiaoffers;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the last fetched merchants file in the app's files folder.
 */
public class CacheStore {

    /**
     * openFileOutput writes into getFilesDir, so both methods reach the same file through this one
     * name.
     */
    private static final String MERCHANT_FILE = "merchants.json";

    public static void saveMerchantData(Context context, String json) {
        try (FileOutputStream out = context.openFileOutput(MERCHANT_FILE, Context.MODE_PRIVATE)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("CacheStore", "Error saving merchants", e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns the saved merchants file, or null when none was saved.
     */
    public static String readMerchantData(Context context) {
        File file = new File(context.getFilesDir(), MERCHANT_FILE);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from the file length before reading; if fewer bytes arrive,
        // readFully throws EOFException, an IOException, which lands in the catch below and gives
        // null.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return new String(data, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e("CacheStore", "Error reading merchants", e);
            Crashlytics.logException(e);
            return null;
        }
    }
}
