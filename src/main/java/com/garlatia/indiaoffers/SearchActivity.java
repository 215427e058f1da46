/*
 * Searches the deal API: a submitted query goes to SyncService as request code 3, and the offers
 * of the response show as cards with their tenant. Shares through WhatsApp come back here as
 * response code 2, since the main screen is stopped while this one is in front.
 */
package com.garlatia.indiaoffers;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlatia.indiaoffers.adapter.OfferGridAdapter;
import com.garlatia.indiaoffers.bus.EventBus;
import com.garlatia.indiaoffers.util.GenericUtils;
import com.garlatia.indiaoffers.pojo.ServiceRequest;
import com.garlatia.indiaoffers.pojo.ServiceResponse;
import com.garlatia.indiaoffers.service.SyncService;
import com.squareup.otto.Subscribe;

public class SearchActivity extends AppCompatActivity {

    private OfferGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        RecyclerView rvResults = findViewById(R.id.rvResults);
        rvResults.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new OfferGridAdapter(null, this);
        rvResults.setAdapter(adapter);

        SearchView searchView = findViewById(R.id.searchView);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ServiceRequest req = new ServiceRequest();
                req.setReqCode(3);
                req.setQuery(query);
                req.setStart(0);
                req.setCount(50);
                Intent i = new Intent(SearchActivity.this, SyncService.class);
                i.putExtra("request", req);
                startService(i);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.register(this);
    }

    @Override
    protected void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    @Subscribe
    public void processMsg(ServiceResponse resp) {
        switch (resp.getRespCode()) {
            // search results replace the shown ones
            case 3: {
                adapter.updateOffers(resp.getOffers(), true);
                break;
            }
            // share image
            case 2: {
                GenericUtils.shareResponse(resp, this);
                break;
            }
        }
    }
}
