/*
 * Static wrappers that forward register, unregister and post to AppComponents.eventBus, so every
 * caller shares that one MainThreadBus and receives its events on the main thread.
 */
package com.garlatia.indiaoffers.bus;

import com.garlatia.indiaoffers.AppComponents;

/**
 * Static access to the app's one event bus.
 */
public class EventBus {

    /**
     * Each subscriber is paired with an unregister call, as the activities do in onStart and
     * onStop.
     */
    public static void register(Object subscriber) {
        AppComponents.eventBus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        AppComponents.eventBus.unregister(subscriber);
    }

    public static void post(Object event) {
        AppComponents.eventBus.post(event);
    }
}
