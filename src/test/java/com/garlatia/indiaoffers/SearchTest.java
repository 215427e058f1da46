/*
 * Drives the search flow end to end under Robolectric. The main screen's search menu item opens
 * SearchActivity, and a submitted query starts a service intent whose request is checked.
 * Host.runServices then runs SyncService against the local DealServer before the results list is
 * read. Each test starts from Host.fresh, so no server, bus or HTTP client carries over. The
 * offline case checks that the menu item only shows a toast and opens nothing.
 */
package com.garlatia.indiaoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.garlatia.indiaoffers.pojo.ServiceRequest;
import com.garlatia.indiaoffers.service.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.fresh();
    }

    @Test
    public void aSubmittedQueryShowsTheFoundOffersWithTheirShop() throws Exception {
        Host.serve(Host.STUB_DATA);
        OfferActivity main = Robolectric.buildActivity(OfferActivity.class).setup().get();
        // The main screen's initial sync is drained first, so the next started service peeked
        // after the query is the search request, not the sync.
        Host.runServices();
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        SearchView field = search.findViewById(R.id.searchView);
        // Passing true submits the query, which starts the service intent inspected below; the
        // service itself runs only when Host.runServices is called.
        field.setQuery("SNEAKERS", true);
        ServiceRequest request = shadowOf(app).peekNextStartedService().getParcelableExtra("request");
        assertEquals(3, request.getReqCode());
        assertEquals("SNEAKERS", request.getQuery());
        assertEquals(0, request.getStart());
        Host.runServices();

        RecyclerView results = search.findViewById(R.id.rvResults);
        assertEquals(1, results.getAdapter().getItemCount());
        // Cards in the search results show the shop label, unlike the main screen's cards.
        View card = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Puma sneakers at Rs 2199", ((TextView) card.findViewById(R.id.txtOfferName)).getText().toString());
        TextView tenant = card.findViewById(R.id.txtTenant);
        assertEquals(View.VISIBLE, tenant.getVisibility());
        assertEquals("myntra", tenant.getText().toString());

        // a new query replaces the results, and a failed one shows none
        field.setQuery("at rs 1", true);
        Host.runServices();
        // Both this lower-case query and the upper-case one above match mixed-case names, and the
        // count becomes four with none of the earlier list kept.
        assertEquals(4, results.getAdapter().getItemCount());
        // Serving the same data under a different secret makes the search reply fail, and the
        // adapter then reports zero items rather than keeping the previous four.
        Host.serve(Host.STUB_DATA, "another secret");
        field.setQuery("puma", true);
        Host.runServices();
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void offlineSearchOnlyTellsSo() {
        OfferActivity main = Robolectric.buildActivity(OfferActivity.class).setup().get();
        // A null active network makes the app's connectivity check fail before any activity is
        // started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(app.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
