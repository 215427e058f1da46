/*
 * Extends Otto's Bus so that a post from a background thread is queued on a Handler bound to the
 * main looper and dispatched later, while a post made on the main thread dispatches at once.
 */
package com.garlatia.indiaoffers.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

// Delivers posted objects on the main thread
public class MainThreadBus extends Bus {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThreadBus(ThreadEnforcer enforcer) {
        super(enforcer);

    }

    @Override
    public void post(final Object o) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(o);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // MainThreadBus.super calls Bus.post directly, skipping this override's thread
                    // check.
                    MainThreadBus.super.post(o);
                }
            });
        }
    }
}
