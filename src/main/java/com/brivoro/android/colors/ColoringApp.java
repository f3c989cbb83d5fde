/*
 * Application class that holds process-wide state: the application context, captured in onCreate,
 * and the analytics handles it creates there. Its static helpers use that context to read stored
 * URLs and keys, post toasts, restart the app, check whether PublishService is running and open
 * the update screen. attachBaseContext installs MultiDex before onCreate runs. Every static helper
 * reads appContext, so none of them may be called before onCreate has assigned it.
 */
package com.brivoro.android.colors;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivoro.android.colors.pages.SplashActivity;
import com.brivoro.android.colors.pages.UpdateApkActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.service.PublishService;
import com.brivoro.android.colors.util.ActivityLauncher;
import com.vendor.kit.FabricKit;

import io.fabric.sdk.android.Fabric;

public class ColoringApp extends Application {
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    public static FirebaseAnalytics firebaseAnalytics;

    /**
     * Null until onCreate assigns it. It holds the application context rather than an activity, so
     * helpers can keep using it across screens.
     */
    private static Context appContext;


    public static String getBaseUrl() {
        return PreferenceHelper.getInstance().getBaseUrl(appContext);
    }

    public static String getDownloadUrl() {
        return PreferenceHelper.getInstance().getDownloadUrl(appContext);
    }

    /**
     * Posts to a Handler on the main looper so callers on any thread can show a toast. A Toast
     * needs a looper thread.
     */
    public static void showToast(final String message) {
        new Handler(appContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String getVisitorKey() {
        return PreferenceHelper.getInstance().getStoredKey(appContext);
    }

    /**
     * Schedules SplashActivity through AlarmManager and then kills the process. The alarm must be
     * set before System.exit(0), or nothing would relaunch the app.
     */
    public static void restartApp() {
        Intent mStartActivity = new Intent(appContext, SplashActivity.class);
        int mPendingIntentId = 123456;
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, so
        // repeated restarts leave only one scheduled launch.
        PendingIntent mPendingIntent = PendingIntent.getActivity(appContext, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and fires about one second after now, after the process has
        // exited.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        System.exit(0);
    }

    // Publishingサービスの実行状態を取得
    public static boolean isPublishServiceRunning() {
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no limit on how many running services are returned. A match is
        // decided by comparing fully qualified class names.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PublishService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void openUpdateActivity() {
        ActivityLauncher.launch(appContext, UpdateApkActivity.class);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here rather than in onCreate so classes from secondary dex files can load before
        // onCreate touches them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new FabricKit());
        appContext = getApplicationContext();

        // Initialize the Google Analytics.
        analytics = GoogleAnalytics.getInstance(this);
        // Hits are batched and dispatched every 1800 seconds.
        analytics.setLocalDispatchPeriod(1800);
        // Tracker settings come from the app_tracker XML resource.
        tracker = analytics.newTracker(R.xml.app_tracker);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);

        firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
    }
}
