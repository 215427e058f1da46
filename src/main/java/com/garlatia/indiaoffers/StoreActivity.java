/*
 * The store of merchants: one carousel per category. The merchants saved by the last fetch show
 * at once, and SyncService (request code 5) fetches fresh ones, posted as a MerchantResponse. A
 * tapped merchant opens through AppComponents.urlOpener, which is this screen.
 */
package com.garlatia.indiaoffers;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlatia.indiaoffers.adapter.MerchantAdapter;
import com.garlatia.indiaoffers.bus.EventBus;
import com.garlatia.indiaoffers.util.ClickHandler;
import com.garlatia.indiaoffers.pojo.MerchantResponse;
import com.garlatia.indiaoffers.pojo.ServiceRequest;
import com.garlatia.indiaoffers.service.SyncService;
import com.squareup.otto.Subscribe;

public class StoreActivity extends AppCompatActivity implements AppComponents.UrlOpener {

    private MerchantAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        AppComponents.urlOpener = this;

        String saved = CacheStore.readMerchantData(this);
        adapter = new MerchantAdapter(saved == null ? null : AppComponents.gson.fromJson(saved, MerchantResponse.class));
        RecyclerView rvCategories = findViewById(R.id.rvCategories);
        rvCategories.setLayoutManager(new LinearLayoutManager(this));
        rvCategories.setAdapter(adapter);

        ServiceRequest req = new ServiceRequest();
        req.setReqCode(5);
        Intent i = new Intent(this, SyncService.class);
        i.putExtra("request", req);
        startService(i);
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
    public void processMsg(MerchantResponse resp) {
        // A failed fetch posts no merchants, and the shown ones stay.
        if (resp.getMerchants() != null) {
            adapter.setResponse(resp);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void open(String url) {
        if (!AppConfig.getInstance().isCustomTabEnabled() || !ClickHandler.openUrlInCustomTab(url, this)) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
}
