package com.garlatia.indiaoffers.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlatia.indiaoffers.AppComponents;
import com.garlatia.indiaoffers.AppConfig;
import com.garlatia.indiaoffers.R;
import com.garlatia.indiaoffers.util.MainThreadBus;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.otto.ThreadEnforcer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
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

    public static final File STUB_DATA = new File("stubs/data");
    private static DealServer server;

    /**
     * Stops the last server and gives the app a new bus, so that nothing of an earlier test stays.
     */
    public static void fresh() {
        if (server != null) server.stop();
        server = null;
        AppComponents.eventBus = new MainThreadBus(ThreadEnforcer.ANY);
        AppComponents.httpClient = new OkHttpClient();
        AppConfig.getInstance().setChromeSupported(false);
    }

    public static DealServer serve(File data) throws Exception {
        return serve(data, new String(Base64.getDecoder().decode(AppComponents.apiSecret), StandardCharsets.UTF_8));
    }

    /**
     * Serves the data folder with the given secret and points the app's HTTP client at it.
     */
    public static DealServer serve(File data, String secret) throws Exception {
        server = new DealServer(data, secret);
        final int port = server.start();
        AppComponents.httpClient = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build())).build();
        return server;
    }

    /**
     * Runs SyncService on a worker thread, as the system would, for each intent started so far,
     * then delivers what it posted. What the worker throws is thrown here, as it would end the app.
     */
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            SyncService service = Robolectric.buildService(SyncService.class, intent).create().get();
            Intent work = intent;
            Throwable[] crash = new Throwable[1];
            Thread worker = new Thread(() -> service.onHandleIntent(work));
            worker.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
            worker.start();
            worker.join();
            if (crash[0] != null) throw new AssertionError("SyncService crashed", crash[0]);
            service.onDestroy();
            settle();
        }
    }

    /**
     * Lets the AsyncTasks started so far finish, then runs what waits on the main thread.
     */
    public static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * A data folder of count offers, tenants "shop" and "Shop" by turns, dated now.
     */
    public static File offerData(int count) throws Exception {
        JsonArray offers = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject offer = new JsonObject();
            offer.addProperty("name", "Offer " + i);
            offer.addProperty("url", "https://shop.example/" + i);
            offer.addProperty("image5", "/images/amazon.png");
            offer.addProperty("tenant", i % 2 == 0 ? "shop" : "Shop");
            offer.addProperty("imageWidth", 200);
            offer.addProperty("imageHeight", 120);
            offer.addProperty("updateDate", System.currentTimeMillis());
            offers.add(offer);
        }
        File dir = Files.createTempDirectory("offers").toFile();
        Files.write(new File(dir, "offers.json").toPath(), offers.toString().getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    public static List<String> tabTitles(android.app.Activity activity) {
        ViewPager pager = activity.findViewById(R.id.vpgOffers);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    /**
     * The grid of the tab shown.
     */
    public static RecyclerView page(android.app.Activity activity) {
        ViewPager pager = activity.findViewById(R.id.vpgOffers);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        return (RecyclerView) ((Fragment) adapter.instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /**
     * Taps a view of the card at position, and lets the card take the next tap.
     */
    public static void tap(RecyclerView grid, int position, int viewId) {
        View card = grid.findViewHolderForAdapterPosition(position).itemView;
        card.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
