/*
 * Sets up Crashlytics through Fabric when the process starts. It then checks in the background
 * whether Chrome's major version is 45 or higher, and records that in AppConfig.
 */
package com.garlatia.indiaoffers;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Build;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class OfferApp extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    Fabric.with(this, new Crashlytics());
    new ChromeCheckTask().execute();
  }

  class ChromeCheckTask extends AsyncTask<Void, Void,Void> {

    @Override
    protected Void doInBackground(Void... params) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        try {
          String release = getPackageManager().getPackageInfo("com.android.chrome", 0).versionName;
          // Keeps the part before the first dot, so "72.0.3626" gives 72, which passes the check;
          // a version with no dot is parsed whole.
          int end = release.indexOf('.');
          if (end > 0) {
            release = release.substring(0, end);
          }
          if (Integer.parseInt(release) >= 45) {
            AppConfig.getInstance().setChromeSupported(true);
          }
        }
        catch (Exception e) {
          // Chrome missing or its version not parsable
        }
      }
      return null;
    }
  }
}
