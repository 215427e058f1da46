/*
 * Fetches offers from a REST backend using signed GET requests, which run synchronously on the
 * shared HTTP client, so callers must stay off Android's main thread. searchOffers parses a JSON
 * array of offers directly. fetchPageOffers parses a TransOffer made of parallel arrays and zips
 * it into Offer objects with ids based on the page number. Both build their request through
 * buildSignedRequest, which adds a timestamp and an x-auth digest header. Errors raised inside
 * their try blocks are logged and reported, and the method returns an empty or partial list
 * instead of throwing.
 */
package com.garlatia.indiaoffers.api;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.garlatia.indiaoffers.AppComponents;
import com.garlatia.indiaoffers.util.DigestUtils;
import com.garlatia.indiaoffers.util.IoUtils;
import com.garlatia.indiaoffers.pojo.Offer;
import com.garlatia.indiaoffers.pojo.TransOffer;

import com.google.gson.reflect.TypeToken;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OfferRepository {

    // JSON media type, parsed once when the class loads
    static {
        MediaType.parse("application/json; charset=utf-8");
    }

    /**
     * start and count pass through unchanged as paging parameters; buildSignedRequest appends the
     * timestamp after time=.
     */
    public ArrayList<Offer> searchOffers(final String search, final int start, final int count) {
        final ArrayList<Offer> result = new ArrayList<>();
        ResponseBody response = null;
        try {
            // Quotes are stripped before URI encoding: a search of it's "new" becomes its new and
            // then its%20new. A null search throws here and ends in the catch, which returns an
            // empty list.
            final Request req = buildSignedRequest("https://api.dealhub.example", "/rest/offers/search?q=" + Uri.encode(search.replace("'", "").replace("\"", "")) + "&start=" + start + "&count=" + count + "&time=", "GET").build();
            response = AppComponents
                    .httpClient
                    .newCall(req)
                    .execute()
                    .body();
            // On success this returns the parsed list; result is returned only when something in
            // the try throws.
            return AppComponents.gson.fromJson(response.charStream(), new TypeToken<ArrayList<Offer>>() {}.getType());
        } catch (Exception e) {
            Log.e("APIConnector", "Error searching for offers", e);
            Crashlytics.logException(e);
        } finally {
            // Runs after the return value has been parsed, so the body is closed once it has been
            // read, on both the success and the failure path.
            IoUtils.closeQuietly(response);
        }
        return result;
    }


    public List<Offer> fetchPageOffers(final int pageNum) {
        // Sets the size of each page's id block: page 3 gives ids 2001, 2002 and so on, so pages
        // of up to 1000 offers never share an id.
        int slotsPerPage = 1000;
        final List<Offer> outlist = new ArrayList<>();
        // Each page gets its own block of ids, starting at 1 for the first page
        final int fixedIdBase = (pageNum - 1) * slotsPerPage + 1;
        final Request req =
                buildSignedRequest(
                        "https://api.dealhub.example",
                        "/rest/transoffers/pages/{page}?time=".replace("{page}", Integer.toString(pageNum)),
                        "GET").build();
        ResponseBody response = null;
        try {
              
            response = AppComponents
                        .httpClient
                        .newCall(req)
                        .execute()
                        .body();
            final TransOffer beOffers = AppComponents.gson.fromJson(response.charStream(), TransOffer.class);
            // A missing or empty name array means the page has no offers.
            if ((beOffers.getName() == null) || (beOffers.getName().length == 0)) {
                return outlist;
            }
            // The length of the name array drives the loop, and offerId moves with offerIndex, so
            // offer i gets fixedIdBase + i.
            for (int offerIndex = 0, offerCount = beOffers.getName().length, offerId = fixedIdBase; offerIndex < offerCount;
                    ++offerIndex, ++offerId) {
                final Offer o = new Offer();
                o.setId(offerId);
                o.setName(beOffers.getName()[offerIndex]);
                o.setImage5(beOffers.getImage5()[offerIndex]);
                o.setUrl(beOffers.getUrl()[offerIndex]);
                o.setUpdateDate(beOffers.getUpdateDate()[offerIndex]);
                o.setImageHeight(beOffers.getImageHeight()[offerIndex]);
                o.setImageWidth(beOffers.getImageWidth()[offerIndex]);
                o.setTenant(beOffers.getTenant()[offerIndex]);
                outlist.add(o);
            }
            } catch (Exception e) {
                // If a parallel array is shorter than the name array, the exception lands here and
                // the offers already added are still returned.
                Log.e("APIConnector", "Error getting offers", e);
                Crashlytics.logException(e);
            } finally {
                IoUtils.closeQuietly(response);
            }
        return outlist;
    }

    // The x-auth header is a digest of verb, relative url, timestamp and the shared secret
    private Request.Builder buildSignedRequest(
            final String baseUrl, final String relativeUrl, final String verb) {

        final MessageDigest md;
        try {
            // The algorithm name comes from AppComponents; if it is unsupported, the method logs,
            // reports and returns null.
            md = MessageDigest.getInstance(new String(AppComponents.digestAlgorithm));
        } catch (NoSuchAlgorithmException e) {
            Log.e("APIConnector", "Error creating digest");
            Crashlytics.logException(e);
            return null;
        }
        // Milliseconds since the epoch, computed once so that the URL and the signed text carry
        // the same value.
        final String timestamp = Long.toString(Calendar.getInstance().getTimeInMillis());
        // Each relativeUrl ends with time=, so the timestamp becomes the value of that query
        // parameter.
        final String url = baseUrl + relativeUrl + timestamp;
        // Example: verb "GET" with relativeUrl "/rest/offers/search?q=tv&start=0&count=20&time="
        // signs that text after "GET ", followed by the timestamp and then the decoded secret. The
        // base URL is not signed.
        final String source = verb + " " + relativeUrl + timestamp + new String(Base64.decode(AppComponents.apiSecret, Base64.DEFAULT));
        final Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(url);
        reqBuilder.addHeader("x-auth", DigestUtils.toHexDigest(source, md));
        reqBuilder.addHeader("Cache-Control", "no-cache");

        return reqBuilder;
    }

}
