/*
 * Main screen that shows offers in tabs, one page per tenant, with a navigation drawer and toolbar
 * actions. On start it registers on the EventBus. If the device is online and more than 20 minutes
 * have passed since the stored "lastRunTime", it asks SyncService for a sync; otherwise
 * LoadOffersTask loads the stored offers from SQLite. Both paths end in showOffers: the service
 * through a ServiceResponse delivered to processMsg, and the task through onPostExecute.
 * showOffers fills the pager adapter, restores the saved tab and sets offersLoaded, so later
 * starts skip reloading. The bus registration lasts from onStart to onStop, and onDestroy releases
 * the adapter's data.
 */
package com.garlatia.indiaoffers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.garlatia.indiaoffers.bus.EventBus;
import com.garlatia.indiaoffers.db.OfferDao;
import com.garlatia.indiaoffers.db.OfferDatabaseHelper;
import com.garlatia.indiaoffers.pojo.Offer;
import com.garlatia.indiaoffers.pojo.ServiceRequest;
import com.garlatia.indiaoffers.pojo.ServiceResponse;
import com.garlatia.indiaoffers.service.SyncService;
import com.garlatia.indiaoffers.util.ClickHandler;
import com.garlatia.indiaoffers.util.GenericUtils;
import com.garlatia.indiaoffers.util.NetworkUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;

public class OfferActivity extends AppCompatActivity implements OfferClickListener {
    @BindView(R.id.progBar)
    ProgressBar progBar;
    @BindView(R.id.vpgOffers)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.drawer)
    DrawerLayout drawerLayout;
    private View header;

    private OfferPagerAdapter pagerAdapter;
    /**
     * Scaled display density passed to every page fragment. It is set in onCreate only after the
     * adapter is attached, which works because the adapter has no pages until offers arrive.
     */
    private float density;
    private SharedPreferences prefs;
    private OfferDao offerDao = new OfferDao();
    /**
     * Tab index restored from the saved state, and applied only once offers are shown.
     */
    int savedPosition = 0;
    /**
     * Keeps onStart from reloading offers that are already on screen, and is cleared in onDestroy.
     */
    boolean offersLoaded = false;

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and leaves the screen only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();  // CLOSE DRAWER
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        ButterKnife.bind(this);

        // The key "pos" must match the one written in onSaveInstanceState.
        if(savedInstanceState != null)
            savedPosition = savedInstanceState.getInt("pos");

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.lbl_deals));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        // Syncing the state draws the drawer indicator that matches whether the drawer is open.
        toggle.syncState();

        if(header == null)
            header = navigationView.inflateHeaderView(R.layout.item_drawer_header);

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    // This method will trigger on item Click of navigation menu
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        handleMenuItem(menuItem);
                        // The drawer closes 275 ms after the item is handled, on the main looper,
                        // since the Handler is created on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawerLayout.closeDrawers();
                            }
                        }, 275);

                        // Returning true marks the tapped item as selected in the drawer.
                        return true;
                    }
                });
        header.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });

        // Only warns the user; the screen still opens, and onStart falls back to stored offers
        // when offline.
        if(!NetworkUtils.isConnected(this))
            Toast.makeText(this, "Please connect to internet and try again", Toast.LENGTH_SHORT).show();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Starts with no offers, so the pager has zero pages until showOffers supplies data.
        pagerAdapter = new OfferPagerAdapter(getSupportFragmentManager(), null);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        density = metrics.scaledDensity;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        offersLoaded = false;
        pagerAdapter.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home: {
                // Opens the drawer instead of navigating up.
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            }
            case R.id.action_search: {
                // Search needs a connection, so when offline it only shows a toast and then breaks
                // to the superclass call.
                if(!NetworkUtils.isConnected(this)) {
                    Toast.makeText(this, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
                    break;
                }
                startActivity(new Intent(this, SearchActivity.class));
                break;
            }

            case R.id.action_share_app: {
                GenericUtils.shareApp(this);
                return true;
            }

            case R.id.action_rate: {
                GenericUtils.rateApp(this);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        int currentPos = viewPager.getCurrentItem();

        outState.putInt("pos", currentPos);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        EventBus.register(this);

        // A missing value reads as 0, which forces a sync on first start. Example: a stored
        // 1,000,000 and a current 2,000,000 differ by 1,000,000 ms, which is under 1,200,000, so
        // no sync runs and stored offers load if nothing is shown yet.
        long lastRunTime = prefs.getLong("lastRunTime", 0);
        // Sync at most every 20 minutes, otherwise load the stored offers
        if(lastRunTime == 0 || (Calendar.getInstance().getTimeInMillis() - lastRunTime >= 1200000L)) {

            if(NetworkUtils.isConnected(this)) {
                Intent i = new Intent(this, SyncService.class);
                ServiceRequest req = new ServiceRequest();
                req.setReqCode(1);
                // When offers are already displayed, the service is asked only to sync and not to
                // send offers back.
                if(!offersLoaded) {
                    req.setLoadOffers(1);
                }
                i.putExtra("request", req);
                startService(i);
            }
            else if(!offersLoaded) {
                // Offline with nothing shown, the last stored offers load instead of leaving the
                // pager empty; the readable database opened here is closed by the task.
                new LoadOffersTask().execute(new OfferDatabaseHelper(this).getReadableDatabase());
            }

        }

        else if(!offersLoaded) {
            new LoadOffersTask().execute(new OfferDatabaseHelper(this).getReadableDatabase());
        }
    }

    @Override
    protected void onStop() {

        // After this, responses posted while the activity is stopped are not delivered to it, and
        // the next onStart decides again whether to load.
        EventBus.unregister(this);

        super.onStop();
    }

    @Subscribe
    public void processMsg(ServiceResponse resp) {

        if(resp == null) return;

        switch(resp.getRespCode()) {

            // offers synced
            case 1: {
                LinkedHashMap<String, ArrayList<Offer>> offers = resp.getOfferMap();
                // An empty or missing sync result falls back to the offers stored in the database.
                if(offers != null && offers.size() > 0)
                    showOffers(resp.getOfferMap());
                else
                    new LoadOffersTask().execute(new OfferDatabaseHelper(this).getReadableDatabase());
                break;
            }

            // share image
            case 2: {
                // Response code 2 is handed to GenericUtils, with this activity as context.
                GenericUtils.shareResponse(resp, this);
                break;
            }
        }
    }

    private void showOffers(LinkedHashMap<String,ArrayList<Offer>> offers) {

        tabLayout.setVisibility(View.VISIBLE);
        progBar.setVisibility(View.GONE);

        // On API 24 and later the adapter gets a new map holding the same lists, while below that
        // it keeps the passed map itself.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pagerAdapter.setOffers(copyOffers(offers));
        }
        else
            pagerAdapter.setOffers(offers);


        pagerAdapter.notifyDataSetChanged();

        // A saved index is applied only if that page exists: a saved 3 with 2 tenants is ignored,
        // and the first tab stays selected.
        if(savedPosition > 0 && pagerAdapter.getCount() > savedPosition)
            viewPager.setCurrentItem(savedPosition, false);

        // An empty result leaves offersLoaded false, so the next onStart tries again.
        if(offers != null && offers.size() > 0) {
            offersLoaded = true;
        }

        // Reposts the shown map on the bus, even when it is empty.
        if(offers != null)
            EventBus.post(offers);
    }

    private void handleMenuItem(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.action_mail: {
                GenericUtils.sendFeedbackEmail(this);
                break;
            }

            case R.id.action_rate: {
                GenericUtils.rateApp(this);
                break;
            }

            case R.id.action_share: {
                GenericUtils.shareApp(this);
                break;
            }

            case R.id.action_shop: {
                Intent i = new Intent(this, StoreActivity.class);
                startActivity(i);
                break;
            }
        }
    }

    /**
     * Holds the tenant-to-offers map and an array of its keys. The array fixes the page order and
     * count, so the two must be replaced together through setOffers.
     */
    class OfferPagerAdapter extends FragmentStatePagerAdapter {

        private LinkedHashMap<String, ArrayList<Offer>> offerMap;
        String[] tenantNames;

        public OfferPagerAdapter(FragmentManager fm, LinkedHashMap<String, ArrayList<Offer>> offers) {
            super(fm);
            this.offerMap = offers;
            buildTenantNames(offers);
        }

        private void buildTenantNames(LinkedHashMap<String,ArrayList<Offer>> offers) {
            if(offers != null && offers.size() > 0) {
                // Keys follow the LinkedHashMap's insertion order, so tabs appear in the order the
                // map was filled. A null or empty map leaves tenantNames null, and getCount then
                // returns 0.
                tenantNames = new String[offers.size()];
                int count = 0;
                for (String tenant : offers.keySet()) {
                    tenantNames[count] = tenant;
                    count++;
                }
            }
            else {
                tenantNames = null;
            }
        }

        public void setOffers(LinkedHashMap<String, ArrayList<Offer>> offers) {
            this.offerMap = offers;
            buildTenantNames(offers);
        }

        @Override
        public int getCount() {
            return (tenantNames == null) ? 0 : tenantNames.length;
        }

        @Override
        public Fragment getItem(int position)  {

            // Builds a fresh fragment on every call, and the tenant name at the position selects
            // both its offer list and its title.
            OfferFragment f = new OfferFragment();
            Bundle b = new Bundle();

            b.putParcelableArrayList("offers", offerMap.get(tenantNames[position]));
            b.putFloat("density", density);
            b.putString("tenant", tenantNames[position]);

            f.setArguments(b);

            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tenantNames[position];
        }

        /**
         * Clears the map and drops the keys, so the pager reports zero pages after onDestroy.
         */
        public void release() {

            if(offerMap != null)
                offerMap.clear();
            offerMap = null;

            tenantNames = null;
        }
    }

    /**
     * Reads all stored offers grouped by tenant off the main thread, and hands the result to
     * showOffers on completion.
     */
    class LoadOffersTask extends AsyncTask<SQLiteDatabase, Void, LinkedHashMap<String, ArrayList<Offer>>> {

        @Override
        protected LinkedHashMap<String, ArrayList<Offer>> doInBackground(SQLiteDatabase... params) {
            long now = Calendar.getInstance().getTimeInMillis();
            SQLiteDatabase db = params[0];
            LinkedHashMap<String, ArrayList<Offer>> offerMap = offerDao.getOffersGroupedByTenant(db, "All");
            if(offerMap != null && offerMap.size() > 0) {
                for(ArrayList<Offer> offers : offerMap.values()) {
                    // shuffle lists not updated for more than two days
                    if (offers.size() > 0 && now - offers.get(0).getUpdateDate() > (24 * 60 * 60 * 1000 * 2)) {
                        Collections.shuffle(offers);
                    }

                }
            }

            // The database opened by the caller is closed here after the query, whatever the
            // result.
            db.close();
            return offerMap;
        }

        @Override
        protected void onPostExecute(LinkedHashMap<String,ArrayList<Offer>> offerMap) {
            showOffers(offerMap);
        }
    }

    /**
     * Copies only the map, so the lists inside are the same objects as in the source, and a null
     * source gives an empty map.
     */
    private LinkedHashMap<String, ArrayList<Offer>> copyOffers(LinkedHashMap<String, ArrayList<Offer>> offers) {
        LinkedHashMap<String, ArrayList<Offer>> map = new LinkedHashMap<>();
        if(offers != null) {
            for (String tenant : offers.keySet()) {
                map.put(tenant, offers.get(tenant));
            }
        }

        return map;
    }

    @Override
    public void onOfferClick(Offer offer) {
        ClickHandler.openAmazon(offer, this);
    }

}
