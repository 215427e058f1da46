/*
 * Holds small Android helpers that screens call directly: finding and ranking apps that accept a
 * share, opening the store page, showing the share-app dialog, checking whether a package is
 * installed, and building share text, share intents and a feedback email. Each of the three
 * helpers that start an activity catches the failure, reports it to Crashlytics and shows a toast
 * instead of throwing.
 */
package com.garlatia.indiaoffers.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.garlatia.indiaoffers.AppComponents;
import com.garlatia.indiaoffers.AppSelectionDialog;
import com.garlatia.indiaoffers.pojo.InstalledApp;
import com.garlatia.indiaoffers.pojo.Offer;
import com.garlatia.indiaoffers.pojo.ServiceResponse;
import com.garlatia.indiaoffers.pojo.Shareable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GenericUtils {

    public static ArrayList<InstalledApp> findAppsForType(String type, Context context) {
        //get apps which can handle the given type
        PackageManager packageManager = context.getPackageManager();
        // A sample ACTION_SEND intent of the given MIME type is resolved to find every activity
        // that can receive it; the extra text plays no part in matching.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_TEXT, "Sample msg");

        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        ArrayList<InstalledApp> installedApps = new ArrayList<>();
        if (infos != null) {
            for (ResolveInfo info : infos) {
                InstalledApp installedApp = new InstalledApp();
                installedApp.setPackageName(info.activityInfo.packageName);
                installedApp.setAppName(info.loadLabel(packageManager).toString());
                installedApp.setIcon(info.loadIcon(packageManager));
                installedApps.add(installedApp);
            }
        }

        //order in priority
        Collections.sort(installedApps, new Comparator<InstalledApp>() {
            @Override
            public int compare(InstalledApp lhs, InstalledApp rhs) {
                // Apps in AppComponents.priorityPackages sort ahead of the rest, and all others
                // compare equal; Collections.sort is stable, so each group keeps the order the
                // PackageManager returned.
                if (AppComponents.priorityPackages.contains(lhs.getPackageName()) && !AppComponents.priorityPackages.contains(rhs.getPackageName())) {
                    return -1;
                } else if (AppComponents.priorityPackages.contains(rhs.getPackageName()) && !AppComponents.priorityPackages.contains(lhs.getPackageName())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        return installedApps;
    }

    //app rate

    public static void rateApp(Context context) {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            // The market: scheme needs a store app; without one, startActivity throws and the user
            // sees a toast.
            rateIntent.setData(Uri.parse("market://details?id=com.garlatia.indiaoffers"));
            context.startActivity(rateIntent);

        } catch (Exception ex) {
            Log.e("GenericUtils", "Error rating app");
            Toast.makeText(context, "Unable to perform this operation", Toast.LENGTH_SHORT).show();
            Crashlytics.logException(ex);
        }
    }

    public static void shareApp(Context context) {

        Shareable shareable = new Shareable();
        shareable.setText("Awesome deals app : https://play.google.com/store/apps/details?id=com.garlatia.indiaoffers");
        shareable.setImageUrl("http://cdn.shop-deals.example/deals_share.jpg");
        shareable.setUrl("https://play.google.com/store/apps/details?id=com.garlatia.indiaoffers");
        shareable.setHeight(785);
        shareable.setWidth(400);

        shareable.setDialogTitle("Share this app");

        // The share payload reaches AppSelectionDialog through its arguments under the key
        // "shareable"; the context must be an AppCompatActivity for the cast below.
        Fragment dialog = new AppSelectionDialog();

        Bundle args = new Bundle();
        args.putParcelable("shareable", shareable);
        dialog.setArguments(args);

        ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction().add(dialog, "appdialog").commitAllowingStateLoss();

    }

    public static boolean isAppInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws when the package isn't installed, so reaching the next line
            // means it is.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed =true;
        } catch (Exception e) {
            Log.d("GenericUtils", "Error checking app install for package name: " + packageName);
        }
        return installed;
    }

    public static String buildShareText(Offer offer) {
        // For example, the name "50% off shoes" gives "Check this awesome deal : 50% off shoes "
        // followed by the URL.
        return "Check this awesome deal : " + offer.name + " " + offer.getUrl();
    }

    public static void shareResponse(ServiceResponse response, Context context) {
        Intent shareInt = new Intent();

        String fileName = response.getFileName();
        String text = response.getShareable().getText();

        // With no file name, only text is sent as text/plain; with a file, an image/jpeg stream is
        // shared through a content URI. Both intents are pinned to the response's package.
        if(fileName == null) {

            shareInt.setAction(Intent.ACTION_SEND);
            shareInt.setType("text/plain");
            shareInt.putExtra(Intent.EXTRA_TEXT, text);
            shareInt.setPackage(response.getPackageName());


        } else {

            // The authority is the app package plus ".provider", which must match a FileProvider
            // declared in the manifest; this call sits outside the catch below.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(fileName));

            shareInt.setAction(Intent.ACTION_SEND);
            shareInt.putExtra(Intent.EXTRA_TEXT, text);
            shareInt.putExtra(Intent.EXTRA_TITLE, text);
            shareInt.putExtra(Intent.EXTRA_SUBJECT, text);

            shareInt.putExtra(Intent.EXTRA_STREAM, uri);
            shareInt.setType("image/jpeg");
            shareInt.setPackage(response.getPackageName());
        }

        try {
            context.startActivity(shareInt);
        } catch (Exception ex) {
            Log.e("GenericUtils", "Error sharing", ex);
            Toast.makeText(context, "Oops! Couldn't share. Please try again later", Toast.LENGTH_SHORT).show();
            Crashlytics.logException(ex);
        }

    }

    public static void sendFeedbackEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type steers the chooser toward mail apps, with the recipient and
        // subject prefilled.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@shop-deals.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback about Online shopping deals app");

        try {
            context.startActivity(Intent.createChooser(intent, "Send Email"));
        }catch(Exception ex) {
            Crashlytics.logException(ex);
            Toast.makeText(context, "Oops! That didn't work.", Toast.LENGTH_SHORT).show();
        }
    }

}
