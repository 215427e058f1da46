/*
 * Tests the store screen. Opening it from the navigation drawer starts StoreActivity, which
 * requests merchants through a service intent, shows them grouped by category in nested lists and
 * opens a merchant's page in WebActivity on a click. A successful fetch also records a sync time
 * in the default preferences. The second test checks that merchants saved by an earlier successful
 * fetch still show when a later fetch fails, whether the server is stopped or replies with
 * non-JSON or empty data.
 */
package com.garlatia.indiaoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlatia.indiaoffers.pojo.ServiceRequest;
import com.garlatia.indiaoffers.service.Host;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.fresh();
    }

    /**
     * Reads the text of the view with the given id in the card bound at that position; it works
     * only for cards already laid out, because an unbound position has a null view holder.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theStoreShowsTheMerchantsOfEachCategoryAndOpensOne() throws Exception {
        Host.serve(Host.STUB_DATA);
        OfferActivity main = Robolectric.buildActivity(OfferActivity.class).setup().get();
        // The main screen's own sync is dropped without running, so the next started service
        // peeked below is the store's merchant request.
        shadowOf(app).clearStartedServices();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_shop, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), opened.getComponent().getClassName());

        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, opened).setup().get();
        ServiceRequest request = shadowOf(app).peekNextStartedService().getParcelableExtra("request");
        assertEquals(5, request.getReqCode());
        Host.runServices();

        RecyclerView categories = store.findViewById(R.id.rvCategories);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Fashion", text(categories, 0, R.id.txtCategory));
        assertEquals("Electronics", text(categories, 1, R.id.txtCategory));
        // Each category card holds its own RecyclerView of merchants; position 1 is Electronics,
        // whose first merchant is Croma.
        RecyclerView merchants = categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rvMerchants);
        assertEquals("Croma", text(merchants, 0, R.id.txtName));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("last_data_sync", 0) > 0);

        merchants.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The merchant's link is passed to WebActivity under the url extra.
        assertEquals("https://www.croma.example/", web.getStringExtra("url"));
    }

    @Test
    public void savedMerchantsShowWhenTheFetchFails() throws Exception {
        Host.serve(Host.STUB_DATA);
        // This first fetch succeeds and saves the merchants that the later failing fetches fall
        // back on.
        Robolectric.buildActivity(StoreActivity.class).setup();
        Host.runServices();

        // The server is started and at once stopped, so the app's client points at a port where
        // nothing answers.
        Host.serve(Host.STUB_DATA).stop();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        Host.runServices();
        RecyclerView categories = store.findViewById(R.id.rvCategories);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Fashion", text(categories, 0, R.id.txtCategory));

        // a merchants file that is not JSON, or is empty, is a failed fetch too
        for (String reply : new String[] {"<html>Not found</html>", ""}) {
            // Each reply is written as merchants.json in a new temporary folder, which is then
            // served with the default secret.
            File data = Files.createTempDirectory("merchants").toFile();
            Files.write(new File(data, "merchants.json").toPath(), reply.getBytes(StandardCharsets.UTF_8));
            Host.serve(data);
            store = Robolectric.buildActivity(StoreActivity.class).setup().get();
            Host.runServices();
            categories = store.findViewById(R.id.rvCategories);
            // Two categories means the saved merchants were shown rather than an empty list.
            assertEquals(2, categories.getAdapter().getItemCount());
        }
    }
}
