/*
 * Tests when the main screen shows offers already in the local database instead of syncing, and
 * how OfferDao groups them. The helpers build minimal offers and write them through
 * OfferDatabaseHelper and OfferDao.saveOffers, so the tests read back the same rows the app would.
 * A recent lastRunTime preference, or having no network, means no service is started and the tabs
 * come from storage, one per upper-cased tenant.
 */
package com.garlatia.indiaoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.garlatia.indiaoffers.db.OfferDao;
import com.garlatia.indiaoffers.db.OfferDatabaseHelper;
import com.garlatia.indiaoffers.pojo.Offer;
import com.garlatia.indiaoffers.service.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class StoredOffersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        Host.fresh();
    }

    /**
     * Sets only the fields the tests need; image5 is an empty string, and the name is derived from
     * the id, for example Offer 2.
     */
    private static Offer offer(int id, String tenant, String url, long updateDate) {
        Offer offer = new Offer();
        offer.setId(id);
        offer.setName("Offer " + id);
        offer.setUrl(url);
        offer.setImage5("");
        offer.setTenant(tenant);
        offer.setUpdateDate(updateDate);
        return offer;
    }

    /**
     * Opens and closes its own writable database, so the activity built afterwards reads the rows
     * through its own helper.
     */
    private void store(Offer... offers) {
        SQLiteDatabase db = new OfferDatabaseHelper(app).getWritableDatabase();
        new OfferDao().saveOffers(db, offers);
        db.close();
    }

    @Test
    public void storedOffersShowWhenTheLastSyncIsUnderTwentyMinutesOld() throws Exception {
        store(offer(1, "amazon", "https://a.example/1", now), offer(2, "snapdeal", "https://s.example/2", now - 1));
        // A run one minute ago falls within the window in which the activity skips the sync.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("lastRunTime", now - 60000).commit();
        OfferActivity activity = Robolectric.buildActivity(OfferActivity.class).setup().get();
        // Only pending AsyncTasks and main-thread work are run here, because the stored offers
        // load without any service.
        Host.settle();

        assertNull(shadowOf(app).peekNextStartedService());
        // Tenants appear upper-cased as tab titles, and no sync was started to fetch them.
        assertEquals(Arrays.asList("AMAZON", "SNAPDEAL"), Host.tabTitles(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progBar).getVisibility());
    }

    @Test
    public void offlineTheToastShowsAndStoredOffersLoad() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        // With nothing stored and no network, the screen shows the toast and has no tabs.
        OfferActivity empty = Robolectric.buildActivity(OfferActivity.class).setup().get();
        Host.settle();
        assertEquals("Please connect to internet and try again", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Host.tabTitles(empty).size());

        store(offer(1, "flipkart", "https://f.example/1", now));
        OfferActivity activity = Robolectric.buildActivity(OfferActivity.class).setup().get();
        Host.settle();
        assertNull(shadowOf(app).peekNextStartedService());
        assertEquals(Arrays.asList("FLIPKART"), Host.tabTitles(activity));
    }

    @Test
    public void storedOffersGroupByUpperCasedTenantNewestFirst() {
        OfferDao dao = new OfferDao();
        SQLiteDatabase db = new OfferDatabaseHelper(app).getWritableDatabase();
        // On an empty table the DAO returns null, not an empty map.
        assertNull(dao.getOffersGroupedByTenant(db, "All"));

        // The tenants amazon and Amazon merge into one AMAZON group, and offer 3 has an empty url.
        dao.saveOffers(db, new Offer[] {offer(1, "amazon", "https://a.example/1", 1), offer(2, "Amazon", "https://a.example/2", 3),
                offer(3, "flipkart", "", 2), offer(4, "flipkart", "https://f.example/4", 0)});
        // Inserted directly so the row has no tenant; it has the newest date yet forms no group,
        // as the key list below shows.
        db.execSQL("insert into offers (id, name, url, update_date) values (?, ?, ?, ?)", new Object[] {5, "No shop", "https://x.example/5", 4});
        LinkedHashMap<String, ArrayList<Offer>> grouped = dao.getOffersGroupedByTenant(db, "All");
        db.close();

        assertEquals(Arrays.asList("AMAZON", "FLIPKART"), new ArrayList<>(grouped.keySet()));
        // Within a group, offers run by update date, newest first: offer 2, dated 3, comes before
        // offer 1, dated 1.
        assertEquals("https://a.example/2", grouped.get("AMAZON").get(0).getUrl());
        assertEquals("https://a.example/1", grouped.get("AMAZON").get(1).getUrl());
        // the row without url is left out
        assertEquals(1, grouped.get("FLIPKART").size());
    }
}
