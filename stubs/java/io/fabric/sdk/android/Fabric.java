/*
 * Stand-in for Fabric, which is not served: starting the kits has nothing to set up here.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
