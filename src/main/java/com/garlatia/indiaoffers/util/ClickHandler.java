/*
 * Routes a tapped offer to a viewer. openByTenant picks a path from the lower-cased tenant: the
 * Flipkart app, a rationed Amazon tip dialog, or the in-app WebActivity, with any other tenant
 * going through openOffer. openOffer tries a Chrome custom tab when AppConfig enables it and falls
 * back to WebActivity, and the Flipkart and Amazon paths fall back to openOffer in turn.
 */
package com.garlatia.indiaoffers.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.BundleCompat;

import com.crashlytics.android.Crashlytics;
import com.garlatia.indiaoffers.AmazonTipDialog;
import com.garlatia.indiaoffers.AppConfig;
import com.garlatia.indiaoffers.R;
import com.garlatia.indiaoffers.WebActivity;
import com.garlatia.indiaoffers.pojo.Offer;

import java.util.Calendar;

public class ClickHandler {

    private static final AppConfig config = AppConfig.getInstance();

    public static void openOffer(Offer offer, Context activity) {
        boolean success = false;
        // Custom tabs are tried only on API 16 (Jelly Bean) or newer; any failure there leaves
        // success false and drops to the web view.
        if(config.isCustomTabEnabled()) {
            //not supported for older version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                success = openInCustomTab(offer, activity);
            }
        }

        if(!success) {
            openInWebView(offer, activity, false);
        }

    }

    private static boolean openFlipkart(Offer offer, Context context) {
        boolean success = false;

        // If the Flipkart app is missing or refuses the intent, the offer goes through openOffer
        // instead.
        if(GenericUtils.isAppInstalled("com.flipkart.android", context)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getUrl()));
            intent.setPackage("com.flipkart.android");
            try {
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
                Log.e("ClickHandler", "Error starting external app", e);
                Crashlytics.logException(e);
            }
        }

        if(!success) {
            openOffer(offer, context);
        }

        return true;
    }

    /**
     * A null tenant becomes an empty string and falls to the default branch. The amazon branch
     * casts the context, so callers must pass an AppCompatActivity for amazon offers.
     */
    public static void openByTenant(Offer offer, Context context) {
        String tenant = offer.getTenant();
        if(tenant == null) {
            tenant = "";
        } else {
            tenant = tenant.toLowerCase();
        }
        switch (tenant) {
            case "amazon":
                openAmazon(offer, (AppCompatActivity)context);
                break;
            case "flipkart":
                openFlipkart(offer, context);
                break;
            case "snapdeal":
                openInWebView(offer, context, false);
                break;
            default:
                openOffer(offer, context);
        }
    }

    private static boolean openInCustomTab(Offer offer, Context context) {
        boolean success = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getUrl()));

            Bundle extras = new Bundle();
            // A SESSION extra holding a null binder is what marks this VIEW intent as a custom tab
            // request; the color, URL-bar hiding and title visibility 1 (show title) extras style
            // the tab.
            BundleCompat.putBinder(extras, "android.support.customtabs.extra.SESSION", null);
            intent.putExtras(extras);
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", context.getResources().getColor(R.color.primary));
            intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
            // Pinning the package to Chrome makes startActivity throw when Chrome is absent, and
            // the catch turns that into false.
            intent.setPackage("com.android.chrome");
            context.startActivity(intent);
            success = true;

        } catch (Exception e) {
            Log.w("ClickHandler", "Error opening chrome custom tab");
            Crashlytics.logException(e);
            success = false;
        }

        return success;
    }

    public static void openAmazon(Offer offer, AppCompatActivity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        //show dialog only once in 2 days
        long now = Calendar.getInstance().getTimeInMillis();
        long last = preferences.getLong("last_amazon_tip", 0);
        int count = preferences.getInt("count_amazon_tip", 0);

        // 48 hours in milliseconds: 1000 * 3600 * 48 = 172,800,000, which still fits in an int
        // before it is widened to long.
        long twoDaysMillis = 1000 * 3600 * 48;

        //only 10 times please!
        if((now - last) > twoDaysMillis && count < 10) {
            //update
            preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // The counter and timestamp are saved before the dialog is shown. On the first call
            // last is 0, so the gap exceeds two days and the tip shows; after that it shows at
            // most 10 times in total, at least 48 hours apart, and every other call opens the
            // offer directly.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("count_amazon_tip", count + 1);
            editor.putLong("last_amazon_tip", now);
            editor.apply();

            //show dialog
            AmazonTipDialog dialog = new AmazonTipDialog();

            Bundle args = new Bundle();
            args.putParcelable("offer", offer);
            dialog.setArguments(args);

            dialog.show(activity.getSupportFragmentManager().beginTransaction(), "AmazonDialog");
        } else {
            openOffer(offer, activity);
        }
    }

    /**
     * Builds the same custom tab intent as openInCustomTab but for a plain URL, with no fallback:
     * callers get false when Chrome can't open it.
     */
    public static boolean openUrlInCustomTab(String url, Context context) {
        boolean success = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            Bundle extras = new Bundle();
            BundleCompat.putBinder(extras, "android.support.customtabs.extra.SESSION", null);
            intent.putExtras(extras);
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", context.getResources().getColor(R.color.primary));
            intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
            intent.setPackage("com.android.chrome");
            context.startActivity(intent);
            success = true;

        }catch(Exception e) {
            Crashlytics.logException(e);
            success = false;
        }

        return success;
    }

    private static boolean openInWebView(Offer offer, Context context, boolean hideToolbar) {
        Intent intent = new Intent(context, WebActivity.class);

        intent.putExtra("url", offer.getUrl());

        String tenant = offer.getTenant();
        // The title is the tenant's first word, so "Amazon India" becomes "Amazon", while the
        // tenant extra carries the full field value.
        if(tenant!=null && tenant.contains(" ")) {
            int ind = tenant.indexOf(" ");
            tenant = tenant.substring(0, ind);
        }
        intent.putExtra("title", tenant);

        intent.putExtra("tenant", offer.tenant);
        intent.putExtra("hideToolbar", hideToolbar);

        context.startActivity(intent);
        return false;
    }

}
