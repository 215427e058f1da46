/*
 * Tests sharing a deal from a card on the main screen. Tapping the share label opens an
 * AppSelectionDialog listing the apps that accept text/plain, and tapping an app sends an
 * ACTION_SEND intent aimed at its package. installSharer registers share targets with
 * Robolectric's package manager, and shareFirstCard runs the initial sync through Host before
 * opening the dialog. For WhatsApp the share first runs a service request that writes the image to
 * the app's external files folder and sends it through a content URI; without an image only the
 * text is sent.
 */
package com.garlatia.indiaoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlatia.indiaoffers.util.GenericUtils;
import com.garlatia.indiaoffers.pojo.InstalledApp;
import com.garlatia.indiaoffers.pojo.ServiceRequest;
import com.garlatia.indiaoffers.service.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.fresh();
    }

    /**
     * Each call adds one resolver for the same ACTION_SEND text/plain intent, so several calls
     * build a list in call order; the activity name is derived from the package, for example
     * com.whatsapp.Share.
     */
    private void installSharer(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /** Opens the main screen, taps the first card's share label and returns the dialog's list. */
    private RecyclerView shareFirstCard() throws Exception {
        OfferActivity activity = Robolectric.buildActivity(OfferActivity.class).setup().get();
        // Runs the initial sync so the pager has cards to tap; the data served before the call
        // decides what the first card is.
        Host.runServices();
        Host.tap(Host.page(activity), 0, R.id.txtShare);
        // The dialog is looked up by the tag under which the activity shows it, and lstApps is
        // read straight from the fragment.
        AppSelectionDialog dialog = (AppSelectionDialog) activity.getSupportFragmentManager().findFragmentByTag("appdialog");
        assertEquals("Share deal", ((TextView) dialog.getDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return dialog.lstApps;
    }

    @Test
    public void aDealIsSharedThroughTheAppTapped() throws Exception {
        Host.serve(Host.STUB_DATA);
        installSharer("com.example.notes", "Notes");
        RecyclerView apps = shareFirstCard();
        assertEquals("Notes", ((TextView) apps.getChildAt(0).findViewById(R.id.txtAppName)).getText().toString());

        Host.tap(apps, 0, R.id.lytApp);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.notes", sent.getPackage());
        // The text is the fixed prefix, the offer name and its url joined by spaces, here for the
        // first Amazon card.
        assertEquals("Check this awesome deal : Echo Dot smart speaker at Rs 2999 https://www.amazon.example/deal/1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppGetsTheDealsImageThroughTheFileProvider() throws Exception {
        Host.serve(Host.STUB_DATA);
        installSharer("com.whatsapp", "WhatsApp");
        Host.tap(shareFirstCard(), 0, R.id.lytApp);
        // Unlike the plain share, WhatsApp starts a service request first; the activity carrying
        // the image follows only after that service runs.
        ServiceRequest request = shadowOf(app).peekNextStartedService().getParcelableExtra("request");
        assertEquals(4, request.getReqCode());
        Host.runServices();

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("image/jpeg", sent.getType());
        assertEquals("com.whatsapp", sent.getPackage());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the URI up to its last slash is compared, because the file name at the end varies;
        // what remains is the app's provider authority and the share path.
        assertEquals("content://com.garlatia.indiaoffers.provider/share/", image.toString().replaceAll("[^/]*$", ""));
        // The image file on disk has the same name as the URI's last segment and is not empty.
        assertTrue(new File(app.getExternalFilesDir(null), image.getLastPathSegment()).length() > 0);

        // when the image can't be had (the data has no images), the text goes alone
        Host.fresh();
        Host.serve(Host.offerData(1));
        // Clearing preferences drops the run time recorded by the first half, so the new activity
        // syncs instead of skipping it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        Host.tap(shareFirstCard(), 0, R.id.lytApp);
        Host.runServices();
        sent = shadowOf(app).getNextStartedActivity();
        assertEquals("text/plain", sent.getType());
        assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void priorityAppsAreListedFirst() {
        installSharer("com.example.notes", "Notes");
        installSharer("com.whatsapp", "WhatsApp");
        installSharer("com.facebook.orca", "Messenger");
        ArrayList<InstalledApp> apps = GenericUtils.findAppsForType("text/plain", app);
        // two priority apps keep the order in which the system lists them
        assertEquals("com.whatsapp", apps.get(0).getPackageName());
        assertEquals("com.facebook.orca", apps.get(1).getPackageName());
    }
}
