/*
 * Runs background jobs one intent at a time and reports the results by posting objects on the
 * app's event bus. Each intent carries a ServiceRequest whose reqCode picks the job: 1 pages
 * through all offers, posts them grouped by tenant and saves them to SQLite; 3 runs a search; 4
 * saves a share image as a JPEG; 5 fetches the merchant JSON. The database opened in onCreate
 * serves the offer load and is closed in onDestroy.
 */
package com.garlatia.indiaoffers.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;
import com.garlatia.indiaoffers.AppComponents;
import com.garlatia.indiaoffers.ImageLoader;
import com.garlatia.indiaoffers.CacheStore;
import com.garlatia.indiaoffers.api.OfferRepository;
import com.garlatia.indiaoffers.db.OfferDatabaseHelper;
import com.garlatia.indiaoffers.db.OfferDao;
import com.garlatia.indiaoffers.util.IoUtils;
import com.garlatia.indiaoffers.pojo.MerchantResponse;
import com.garlatia.indiaoffers.pojo.Offer;
import com.garlatia.indiaoffers.pojo.ServiceRequest;
import com.garlatia.indiaoffers.pojo.ServiceResponse;
import com.garlatia.indiaoffers.pojo.Shareable;
import com.google.gson.JsonParseException;

import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SyncService extends IntentService
{
    private OfferDatabaseHelper dbHelper = new OfferDatabaseHelper(this);
    /**
     * Opened in onCreate and closed in onDestroy; handleRequest uses this one handle rather than
     * opening its own.
     */
    private SQLiteDatabase database;
    private OfferRepository offerRepository = null;
    private OfferDao offerWriter = new OfferDao();

    public SyncService()
    {
        super("SyncService");
        // With redelivery on, an intent whose handling was cut short by the process being killed
        // is delivered again, so an interrupted job restarts from the beginning.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        database = dbHelper.getWritableDatabase();
        offerRepository =new OfferRepository();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (database != null) database.close();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Intents without a "request" extra are dropped, and no response is posted for them.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("request"))
        {
            handleRequest((ServiceRequest) intent.getExtras().get("request"));
        }
    }

    /**
     * A reqCode other than 1, 3, 4 or 5 matches no case, so nothing is done or posted.
     */
    private void handleRequest(ServiceRequest request)
    {
        ServiceResponse response = new ServiceResponse();
        // Taken before any page is fetched, so the saved last run time marks when this sync
        // started.
        long currentTimeStamp = Calendar.getInstance().getTimeInMillis();

        switch(request.getReqCode())
        {
            case 1: // load full offers
                int curPage = 1;
                List<Offer> fetchedOffers = offerRepository.fetchPageOffers(curPage);
                List<Offer> totalOffers = new ArrayList<>();
                LinkedHashMap<String, ArrayList<Offer>> offerMap = null;

                response.setRespCode(1);
                // Example: pages of 1000, 1000 and 250 offers stop on the third page at the size
                // check, while pages of 1000 and then 0 stop when the second fetch returns an
                // empty list.
                while (fetchedOffers.size() > 0)
                {
                    totalOffers.addAll(fetchedOffers);
                    // groupByTenant adds into the map it is given, so offerMap accumulates every
                    // page fetched so far.
                    offerMap = groupByTenant(fetchedOffers, offerMap);
                    response.setOfferMap(offerMap);
                    if (request.getLoadOffers() == 1) postResponse(response);
                    // a page shorter than 1000 offers is the last one
                    if (fetchedOffers.size() < 1000) break;

                    curPage++;
                    fetchedOffers = offerRepository.fetchPageOffers(curPage);
                }
                // A sync that brings no offers still answers, so the screen falls back to the
                // stored ones.
                if (offerMap == null && request.getLoadOffers() == 1) postResponse(response);
                fetchedOffers.clear();

                Offer[] offers = null;
                if (totalOffers.size() > 0)
                {
                    offers = totalOffers.toArray(new Offer[totalOffers.size()]);
                    totalOffers.clear();
                }

                if (offers != null)
                {
                    try
                    {
                        // write to DB
                        offerWriter.saveOffers(database, offers);
                        // Reached only when at least one offer was fetched and saveOffers did not
                        // throw, so a failed or empty sync keeps the previous time.
                        saveLastRunTime(currentTimeStamp);
                    }
                    catch (Exception e)
                    {
                        Log.e("SyncService", "Error persisting offers", e);
                        Crashlytics.logException(e);
                    }
                }
                break;
            case 3: // search
                // Search results go straight to the bus with respCode 3, and nothing is written to
                // the database.
                ArrayList<Offer> offerList = offerRepository.searchOffers(request.getQuery(), request.getStart(), request.getCount());
                response.setOffers(offerList);
                onOffersLoaded(response.getOffers());
                response.setRespCode(3);
                postResponse(response);
                break;
            case 4:
                response.setPackageName(request.getPackageName());
                // downloadShareImage posts its own response with respCode 2.
                downloadShareImage(request.getShareable(), response);
                break;
            case 5:
                fetchMerchants();
                break;
        }
    }

    /**
     * Offers with a null or empty tenant are skipped, and keys are upper-cased, so tenants "abc"
     * and "Abc" both land under "ABC". Keys keep the order in which they first appeared. A null
     * map starts a new one; otherwise the given map is filled and returned.
     */
    private LinkedHashMap<String, ArrayList<Offer>> groupByTenant(List<Offer> offers, LinkedHashMap<String, ArrayList<Offer>> offerMap)
    {
        if (offerMap == null)
        {
            offerMap = new LinkedHashMap<>();
        }

        for (Offer offer : offers)
        {
            String tenant = offer.getTenant();
            if (tenant == null || tenant.isEmpty()) continue;
            tenant = tenant.toUpperCase();

            if (!offerMap.containsKey(tenant))
            {
                offerMap.put(tenant, new ArrayList<Offer>());
            }
            offerMap.get(tenant).add(offer);
        }
        return offerMap;
    }

    private void onOffersLoaded(ArrayList<Offer> offers)
    {
    }

    /**
     * Always posts the response, even on failure, and then fileName stays null. The bitmap is
     * loaded at the shareable's width and height, with its source data cached on disk. The wait is
     * capped at 10 seconds; a timeout throws and is caught below.
     */
    private void downloadShareImage(Shareable shareable, ServiceResponse response)
    {
        response.setShareable(shareable);
        response.setRespCode(2);

        Bitmap pictureBitmap = null;
        try
        {
            pictureBitmap = ImageLoader.with(getApplicationContext())
                    .asBitmap().load(shareable.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .submit(shareable.getWidth(), shareable.getHeight())
                    .get(10, TimeUnit.SECONDS);

            // Named from the current time in milliseconds inside the app's external files
            // directory. If that directory is unavailable the call returns null, and the resulting
            // exception is caught below.
            String path = getExternalFilesDir(null).getAbsolutePath() + "/" + Calendar.getInstance().getTimeInMillis() + ".jpg";
            try (FileOutputStream fos = new FileOutputStream(new File(path)))
            {
                // Saved as a JPEG at quality 90; try-with-resources closes the stream even if
                // compress throws.
                pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
            // Set only after the write finished without an exception.
            response.setFileName(path);
        }
        catch (Exception e)
        {
            Log.e("SyncService", "Error downloading image", e);
            Crashlytics.logException(e);
        }

        postResponse(response);
    }

    public void postResponse(ServiceResponse response)
    {
        AppComponents.eventBus.post(response);
    }

    private void saveLastRunTime(long currentTimeStamp)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("lastRunTime", currentTimeStamp);
        // commit writes synchronously, which is acceptable because this runs on the service's
        // background thread.
        editor.commit();
    }

    private void fetchMerchants()
    {
        Request request = new Request.Builder().url("https://static.example/merchants.json").build();

        MerchantResponse merchantResponse = new MerchantResponse();
        Response response = null;
        String mrJson = null;
        try
        {
            // A failed fetch, or a file that does not parse, is logged and the fetch counts as
            // failed.
            response = AppComponents.httpClient.newCall(request).execute();
            mrJson = response.body().string();
            // On a failure the posted merchantResponse is the empty instance made above, not null.
            merchantResponse = AppComponents.gson.fromJson(mrJson, MerchantResponse.class);
        }
        catch (IOException | JsonParseException e)
        {
            Log.e("SyncService", "Error getting articles", e);
        }
        finally
        {
            // Runs on success and on failure, so the HTTP response is closed in both cases.
            IoUtils.closeQuietly(response);
        }

        // Posted whether the fetch succeeded or not. An empty file parses to null, which the bus
        // refuses, so the empty instance goes instead.
        if (merchantResponse == null) merchantResponse = new MerchantResponse();
        AppComponents.eventBus.post(merchantResponse);
        // save merchants for later use
        if (mrJson != null && merchantResponse != null && merchantResponse.getMerchants() != null)
        {
            // The raw JSON text is cached rather than the parsed object, and only when it parsed
            // to a non-null map.
            CacheStore.saveMerchantData(this, mrJson);
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        // Stamped on every call, whether or not the fetch succeeded.
        editor.putLong("last_data_sync", Calendar.getInstance().getTimeInMillis());
        editor.commit();
    }
}
