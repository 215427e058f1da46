package com.garlatia.indiaoffers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garlatia.indiaoffers.pojo.Offer;
import com.garlatia.indiaoffers.service.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import dealhub.DealServer;

/**
 * Starts the app as a user opens it, with Robolectric as the host, against the stand-in deal
 * server over the folder of -Ddata (stubs/data by default); prints the tabs and saves the screen
 * as target/start.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        DealServer server = Host.serve(new File(System.getProperty("data", "stubs/data")));
        OfferActivity activity = Robolectric.buildActivity(OfferActivity.class).setup().get();
        Host.runServices();
        for (int i = 0; i < 30; i++) {
            // images arrive from Glide's threads
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ViewPager pager = activity.findViewById(R.id.vpgOffers);
        FragmentStatePagerAdapter tabs = (FragmentStatePagerAdapter) pager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            System.out.println("Tab " + tabs.getPageTitle(i) + ":");
            for (Offer offer : tabs.getItem(i).getArguments().<Offer>getParcelableArrayList("offers")) {
                System.out.println("  " + offer.getName());
            }
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/start.png");
        server.stop();
    }
}
