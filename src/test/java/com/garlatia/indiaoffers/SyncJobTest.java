/*
 * Tests the main screen's sync. Opening OfferActivity starts a service request, Host.runServices
 * runs SyncService against DealServer, and the offers are stored in the offers table and shown as
 * one tab per upper-cased tenant. The stored helper counts rows directly in SQLite, so storage is
 * checked apart from the views. Other cases cover paging over a data set larger than one page, a
 * page that fails to parse, and a reply signed with a different secret, after which the stored
 * offers still show.
 */
package com.garlatia.indiaoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlatia.indiaoffers.db.OfferDatabaseHelper;
import com.garlatia.indiaoffers.pojo.ServiceRequest;
import com.garlatia.indiaoffers.service.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.fresh();
    }

    /**
     * Counts the rows of the offers table that match the where clause; null counts them all.
     */
    private long stored(String where) {
        SQLiteDatabase db = new OfferDatabaseHelper(app).getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, "offers", where);
        db.close();
        return count;
    }

    @Test
    public void openingSyncsAndShowsOneTabPerShop() throws Exception {
        Host.serve(Host.STUB_DATA);
        OfferActivity activity = Robolectric.buildActivity(OfferActivity.class).setup().get();
        Intent intent = shadowOf(app).peekNextStartedService();
        ServiceRequest request = intent.getParcelableExtra("request");
        assertEquals(1, request.getReqCode());
        // The first request asks to sync and to load offers, with request code 1 and load flag 1.
        assertEquals(1, request.getLoadOffers());

        Host.runServices();

        assertEquals(View.GONE, activity.findViewById(R.id.progBar).getVisibility());
        assertEquals(Arrays.asList("AMAZON", "FLIPKART", "SNAPDEAL", "MYNTRA"), Host.tabTitles(activity));
        RecyclerView grid = Host.page(activity);
        // The shown tab's grid holds only its own shop's three offers out of the twelve stored.
        assertEquals(3, grid.getAdapter().getItemCount());
        View card = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Echo Dot smart speaker at Rs 2999", ((TextView) card.findViewById(R.id.txtOfferName)).getText().toString());
        assertEquals("Share", ((TextView) card.findViewById(R.id.txtShare)).getText().toString());
        // Cards on the main grid hide the shop label, while search results show it.
        assertEquals(View.GONE, card.findViewById(R.id.txtTenant).getVisibility());
        assertEquals(12, stored(null));
        // This recorded run time is what lets a later opening within twenty minutes skip the sync.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("lastRunTime", 0) > 0);
    }

    @Test
    public void fullPagesAskForTheNextAndAFailingPageKeepsTheOffersBuilt() throws Exception {
        // With 1001 offers the first page of 1000 is full, so a second page is requested for the
        // last one.
        File data = Host.offerData(1001);
        Host.serve(data);
        OfferActivity activity = Robolectric.buildActivity(OfferActivity.class).setup().get();
        Host.runServices();
        // ids run on across pages, and "shop" and "Shop" are one tab
        assertEquals(1001, stored(null));
        // Id 1001 exists, so ids continue from page one into page two rather than starting over.
        assertEquals(1, stored("id = 1001"));
        assertEquals(Collections.singletonList("SHOP"), Host.tabTitles(activity));

        // the 1001st offer lacks its image width, so page 2 fails
        String json = new String(Files.readAllBytes(new File(data, "offers.json").toPath()));
        // Finds the last offer's imageWidth property; the offset 16 below skips exactly that text,
        // 12 characters for the quoted name, 1 for the colon and 3 for 200.
        int last = json.lastIndexOf("\"imageWidth\":200");
        Files.write(new File(data, "offers.json").toPath(), (json.substring(0, last) + "\"x\":0" + json.substring(last + 16)).getBytes());
        // Clears lastRunTime so the new activity syncs instead of loading the stored offers.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        Robolectric.buildActivity(OfferActivity.class).setup();
        Host.runServices();
        // The count drops from 1001 to 1000: the offers built from page one replace the stored set
        // although page two failed.
        assertEquals(1000, stored(null));
    }

    @Test
    public void aWronglySignedSyncBringsNothingAndTheStoredOffersShow() throws Exception {
        Host.serve(Host.STUB_DATA);
        Robolectric.buildActivity(OfferActivity.class).setup();
        Host.runServices();

        // Same data under a different secret, so the app rejects this sync's reply.
        Host.serve(Host.STUB_DATA, "another secret");
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        OfferActivity activity = Robolectric.buildActivity(OfferActivity.class).setup().get();
        Host.runServices();
        // The twelve offers from the first sync remain, and the progress bar is hidden even though
        // this sync failed.
        assertEquals(12, stored(null));
        assertEquals(4, Host.tabTitles(activity).size());
        assertEquals(View.GONE, activity.findViewById(R.id.progBar).getVisibility());
    }
}
