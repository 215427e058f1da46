/*
 * Reads a whole asset file into a string, logging and reporting read errors to Crashlytics instead
 * of throwing them.
 */
package com.garlatia.indiaoffers.util;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtils {

    public static String readAssetText(String assetName, Context context) {

        StringBuilder text = new StringBuilder();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)));
            String line = null;
            // Lines are appended with no separator, so line breaks vanish; a failed read returns
            // whatever text was gathered before the error.
            while( (line=reader.readLine())!=null) {
                text.append(line);
            }
        } catch (IOException ex) {
            Log.e("FileUtils", "Error reading asset: " + assetName, ex);
            Crashlytics.logException(ex);
        } finally {
            IoUtils.closeQuietly(reader);
        }

        return text.toString();
    }
}
