package com.garlatia.indiaoffers.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.garlatia.indiaoffers.AppComponents;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import dealhub.DealServer;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that Robolectric leaves out: the stand-in deal server, and SyncService run for
 * the intents that the app starts.
 */
public class Host {

    /**
     * Serves the data folder with the app's secret and points the app's HTTP client at it.
     */
    public static DealServer serve(File data) throws Exception {
        DealServer server = new DealServer(data, new String(Base64.getDecoder().decode(AppComponents.apiSecret), StandardCharsets.UTF_8));
        final int port = server.start();
        AppComponents.httpClient = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build())).build();
        return server;
    }

    /**
     * Runs SyncService on a worker thread, as the system would, for each intent started so far,
     * then delivers what it posted. Returns how many ran.
     */
    public static int runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int ran = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ran++) {
            SyncService service = Robolectric.buildService(SyncService.class, intent).create().get();
            Intent work = intent;
            Thread worker = new Thread(() -> service.onHandleIntent(work));
            worker.start();
            worker.join();
            service.onDestroy();
            settle();
        }
        return ran;
    }

    /**
     * Lets the AsyncTasks started so far finish, then runs what waits on the main thread.
     */
    public static void settle() throws Exception {
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
