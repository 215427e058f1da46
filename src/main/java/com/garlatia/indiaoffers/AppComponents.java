package com.garlatia.indiaoffers;

import com.garlatia.indiaoffers.util.MainThreadBus;
import com.google.gson.Gson;
import com.squareup.otto.ThreadEnforcer;

import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The parts that the app's classes share: the HTTP client, the JSON parser, the event bus, the
 * opener of merchant urls and the settings of the deal API.
 */
public class AppComponents {

    public static OkHttpClient httpClient = new OkHttpClient();

    public static final Gson gson = new Gson();

    /**
     * Posts from any thread and delivers on the main thread.
     */
    public static MainThreadBus eventBus = new MainThreadBus(ThreadEnforcer.ANY);

    /**
     * Opens the url of a tapped merchant; set by the screen that lists them.
     */
    public static UrlOpener urlOpener;

    /**
     * Apps listed first when sharing.
     */
    public static final List<String> priorityPackages = Arrays.asList("com.whatsapp", "com.facebook.orca", "com.google.android.gm");

    /**
     * Digest of the x-auth signature: its hex form is 32 characters.
     */
    public static final char[] digestAlgorithm = {'M', 'D', '5'};

    /**
     * Secret shared with the deal API, Base64-encoded.
     */
    public static final String apiSecret = "ZGVhbGh1Yi1zaGFyZWQtc2VjcmV0";

    public interface UrlOpener {
        void open(String url);
    }
}
