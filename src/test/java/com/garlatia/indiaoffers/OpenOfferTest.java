/*
 * Robolectric tests of how a tapped offer opens for each shop. The first test covers the Amazon
 * tip dialog, a Flipkart app intent when that app is installed, a WebActivity page, and a Chrome
 * custom tab once Chrome support is on. A second test drives ClickHandler.openAmazon through
 * stored preference values to pin how often the tip shows. A third runs OfferApp's Chrome check
 * against installed versions. Installed packages are faked through the package manager shadow, and
 * started activities are taken off the application shadow one at a time.
 */
package com.garlatia.indiaoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.garlatia.indiaoffers.util.ClickHandler;
import com.garlatia.indiaoffers.pojo.Offer;
import com.garlatia.indiaoffers.service.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenOfferTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.fresh();
    }

    /**
     * Registers a fake installed package with just a package name and a version name.
     */
    private void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Taps the name on the first card of tab and returns the activity that it starts. */
    private Intent tapFirstCard(OfferActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.vpgOffers)).setCurrentItem(tab, false);
        // Idles so that the page of the newly selected tab is created before its first card is
        // tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Host.tap(Host.page(activity), 0, R.id.txtOfferName);
        // Returns null when the tap started no activity, as happens when the Amazon tip is shown
        // instead.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aTappedCardOpensTheWayItsShopNeeds() throws Exception {
        Host.serve(Host.STUB_DATA);
        // With the Flipkart app installed, the tab-1 offer is expected to open in that app rather
        // than in a page.
        install("com.flipkart.android", "1.0");
        OfferActivity activity = Robolectric.buildActivity(OfferActivity.class).setup().get();
        Host.runServices();

        // amazon: the tip, whose button opens the offer
        assertNull(tapFirstCard(activity, 0));
        // The tip is found under the tag "AmazonDialog" and carries the tapped offer as its
        // "offer" argument.
        DialogFragment tip = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AmazonDialog");
        assertEquals("Echo Dot smart speaker at Rs 2999", tip.getArguments().<Offer>getParcelable("offer").getName());
        ((AlertDialog) tip.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's click starts an activity only after the main looper runs; it is a
        // WebActivity here because Chrome support has not yet been turned on in this test.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(WebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Intent flipkart = tapFirstCard(activity, 1);
        assertEquals(Intent.ACTION_VIEW, flipkart.getAction());
        assertEquals("com.flipkart.android", flipkart.getPackage());
        assertEquals("https://www.flipkart.example/deal/4", flipkart.getDataString());

        Intent snapdeal = tapFirstCard(activity, 2);
        assertEquals(WebActivity.class.getName(), snapdeal.getComponent().getClassName());
        // Snapdeal opens in WebActivity with its tenant as the toolbar title and the toolbar
        // shown; the default of true makes a missing extra fail this check.
        assertEquals("snapdeal", snapdeal.getStringExtra("title"));
        assertFalse(snapdeal.getBooleanExtra("hideToolbar", true));
        // A WebActivity is then built from that same intent to check the url it loads and the
        // title it shows.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, snapdeal).setup().get();
        assertEquals("https://www.snapdeal.example/deal/7", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("snapdeal", web.getSupportActionBar().getTitle());

        // From here custom tabs are on, so the tab-3 offer opens in Chrome with a session extra
        // and the app's primary colour for the toolbar.
        AppConfig.getInstance().setChromeSupported(true);
        Intent tab = tapFirstCard(activity, 3);
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals("https://www.myntra.example/deal/10", tab.getDataString());
        assertTrue(tab.getExtras().containsKey("android.support.customtabs.extra.SESSION"));
        assertEquals(app.getResources().getColor(R.color.primary), tab.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0));

        // the tip was just shown, so the Amazon path of onOfferClick opens the offer at once
        activity.onOfferClick(tip.getArguments().<Offer>getParcelable("offer"));
        assertEquals("https://www.amazon.example/deal/1", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAmazonTipShowsOnceInTwoDaysAndTenTimesInAll() {
        // The Amazon tip needs an activity to host its dialog, and a SearchActivity serves here.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Offer offer = new Offer();
        offer.setUrl("https://www.amazon.example/deal/1");
        // One hour in milliseconds: 3,600,000.
        long hour = 3600 * 1000;

        // 47 hours since the last tip is under two days, so with a count of 1 the offer opens at
        // once in WebActivity with its url as "url".
        prefs.edit().putLong("last_amazon_tip", System.currentTimeMillis() - 47 * hour).putInt("count_amazon_tip", 1).commit();
        ClickHandler.openAmazon(offer, activity);
        assertEquals(offer.getUrl(), shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        // 49 hours is past two days, but the count has already reached 10, so the tip is skipped
        // again.
        prefs.edit().putLong("last_amazon_tip", System.currentTimeMillis() - 49 * hour).putInt("count_amazon_tip", 10).commit();
        ClickHandler.openAmazon(offer, activity);
        assertEquals(offer.getUrl(), shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        // With 49 hours still stored and a count of 9, the tip shows: no activity starts, the
        // dialog is added and the count rises to 10.
        prefs.edit().putInt("count_amazon_tip", 9).commit();
        ClickHandler.openAmazon(offer, activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("AmazonDialog") instanceof AmazonTipDialog);
        assertEquals(10, prefs.getInt("count_amazon_tip", 0));
    }

    @Test
    public void customTabsNeedChrome45OrNewer() {
        OfferApp offerApp = (OfferApp) app;
        // doInBackground is called directly on the test thread, so the check finishes before the
        // assertion.
        offerApp.new ChromeCheckTask().doInBackground();
        // With no Chrome installed, custom tabs stay off.
        assertFalse(AppConfig.getInstance().isCustomTabEnabled());

        // Version 44 is below 45, so custom tabs stay off; version 72 then turns them on.
        install("com.android.chrome", "44.0.2403");
        offerApp.new ChromeCheckTask().doInBackground();
        assertFalse(AppConfig.getInstance().isCustomTabEnabled());

        install("com.android.chrome", "72.0.3626");
        offerApp.new ChromeCheckTask().doInBackground();
        assertTrue(AppConfig.getInstance().isCustomTabEnabled());
    }
}
