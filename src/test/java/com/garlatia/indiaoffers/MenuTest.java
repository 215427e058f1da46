/*
 * Robolectric tests of the main OfferActivity's options menu, navigation drawer and tab position.
 * Each test starts after Host.fresh(), builds the activity and triggers menu or drawer items. It
 * then checks the started intents, the share dialog, toasts, whether the drawer is open and the
 * ViewPager position. The drawer's movement is driven by advancing the main looper in 100 ms steps
 * while the window is drawn. The share dialog is removed after each check, so the next lookup by
 * tag finds the newly opened one.
 */
package com.garlatia.indiaoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.garlatia.indiaoffers.service.Host;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    /**
     * The application whose shadow records each started activity for the assertions below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from what Host.fresh sets up.
        Host.fresh();
    }

    /**
     * Idles the main looper so the pending dialog transaction commits, then finds the
     * AppSelectionDialog tagged "appdialog". It removes that dialog at once with commitNow, so a
     * later call finds the new one, and returns the dialog title from its "shareable" argument.
     */
    private static String shareTitle(OfferActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        AppSelectionDialog dialog = (AppSelectionDialog) activity.getSupportFragmentManager().findFragmentByTag("appdialog");
        activity.getSupportFragmentManager().beginTransaction().remove(dialog).commitNow();
        return dialog.getArguments().<com.garlatia.indiaoffers.pojo.Shareable>getParcelable("shareable").getDialogTitle();
    }

    /** Runs a second of frames: the drawer slides as the screen is drawn. */
    private static void animate(OfferActivity activity) {
        // The bitmap is a small fixed size because only the act of drawing matters here, not the
        // image.
        Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            // Ten steps of 100 ms move the main looper's clock forward by one second in all.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(new Canvas(screen));
        }
    }

    @Test
    public void theMenusAndDrawerItemsStartTheirActions() {
        OfferActivity activity = Robolectric.buildActivity(OfferActivity.class).setup().get();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        // Rating can be reached from both the options menu and the drawer, and each must start a
        // market view of the app's package.
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.garlatia.indiaoffers", shadowOf(app).getNextStartedActivity().getDataString());
        drawer.performIdentifierAction(R.id.action_rate, 0);
        assertEquals("market://details?id=com.garlatia.indiaoffers", shadowOf(app).getNextStartedActivity().getDataString());

        // Mail goes through a chooser, so the mail intent is read from EXTRA_INTENT and its first
        // recipient is checked.
        drawer.performIdentifierAction(R.id.action_mail, 0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@shop-deals.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Sharing from the menu and from the drawer must both open the share dialog with the same
        // title.
        shadowOf(activity).clickMenuItem(R.id.action_share_app);
        assertEquals("Share this app", shareTitle(activity));
        drawer.performIdentifierAction(R.id.action_share, 0);
        assertEquals("Share this app", shareTitle(activity));

        // nothing takes the rating
        shadowOf(app).checkActivities(true);
        // With checkActivities(true), Robolectric throws when an intent resolves to no activity,
        // and the app must catch this and show the toast instead.
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("Unable to perform this operation", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHomeButtonOpensTheDrawerAndBackClosesItFirst() {
        OfferActivity activity = Robolectric.buildActivity(OfferActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // stands for the system's back, which leaves the screen
        final int[] left = {0};
        // The counter stays at 0 while back only closes the drawer, and it rises only once back
        // goes through to the dispatcher.
        activity.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                left[0]++;
            }
        });

        // android.R.id.home is the toolbar's home button.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        animate(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back must only close the drawer.
        activity.onBackPressed();
        animate(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0, left[0]);

        // a drawer item closes the drawer once it is handled
        drawer.openDrawer(GravityCompat.START);
        animate(activity);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_rate, 0);
        // Handling the drawer item must close the drawer as well.
        animate(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer closed, back goes through to the dispatcher and the counter reaches 1.
        activity.onBackPressed();
        assertEquals(1, left[0]);
    }

    @Test
    public void theTabShownComesBackAfterRecreation() throws Exception {
        // Selecting index 2 needs the served data to produce at least three tabs.
        Host.serve(Host.STUB_DATA);
        ActivityController<OfferActivity> controller = Robolectric.buildActivity(OfferActivity.class).setup();
        Host.runServices();
        ((ViewPager) controller.get().findViewById(R.id.vpgOffers)).setCurrentItem(2, false);

        // recreate destroys and rebuilds the activity through its saved state, so the tab index
        // must be kept there to come back.
        controller.recreate();
        Host.settle();
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.vpgOffers)).getCurrentItem());
    }
}
