package com.garlatia.indiaoffers.l;

import android.os.Handler;
import android.os.Looper;

import b.b.a.i;

// Delivers posted objects on the main thread
public class MainThreadCallback extends b.b.a.b_2 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThreadCallback(i callback) {
        super(callback);

    }

    @Override
    public void a(final Object o) {
        // When already on the main thread, the callback runs at once; otherwise it is posted and
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.a(o);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadCallback.super.a(o);
                }
            });
        }
    }
}
