/*
 * Application entry point that, in the main process only, sets up SDKs, attribution, storage, step
 * counting, reminders and analytics. Every process then runs startKeepAlive. isMainProcess
 * compares the name found by getProcessName with the package name. initAttribution gives Adjust a
 * listener that uploads each attribution and tags the user type by install network. It also stores
 * the last uploaded referrer in shared preferences so an unchanged referrer is not uploaded again.
 * appContext is set at the start of onCreate, and the static getAppContext returns null until
 * then.
 */
package slim.women.fitness.workout;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.OnAttributionChangedListener;
import com.base.sdk.core.CoreSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixbedor.UploadManager;
import com.ixbedor.collect.model.AttributionRecord;
import com.obbetix.base.AppHelper;
import com.obbetix.base.Logger;
import com.obbetix.base.VersionTracker;
import com.obbetix.base.geo.GeoStore;
import com.obbetix.base.receiver.ReceiverRegistry;
import com.obbetix.upload.UploadHelper;
import com.obbetix.volcano.ui.VolcanoManager;
import com.xdandroid.hellodaemon.DaemonEnv;
import com.xdandroid.hellodaemon.WatchDogService;

import java.util.List;

import slim.women.fitness.workout.guard.service.KeepAliveService;
import slim.women.fitness.workout.language.LanguageManager;
import slim.women.fitness.workout.steps.StepCounter;
import slim.women.fitness.workout.storage.WorkoutDatabase;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.util.SdkUtil;

public class WorkoutApplication extends android.support.multidex.MultiDexApplication {


    /**
     * Shared through getAppContext by the attribution listener and by the keep-alive intent.
     */
    private static Context appContext;
    /**
     * Set only in the main process, and getTracker depends on it.
     */
    private static GoogleAnalytics analytics;
    /**
     * Built on first use by getTracker and kept after that.
     */
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the process check, so getAppContext works in every process, including
        // one that only starts the keep-alive service.
        appContext = getApplicationContext();

        if (isMainProcess()) {

            AppHelper.initRemoteConfig();
            initSdks();
            initAttribution();

            VersionTracker.recordVersion();
            AppHelper.initCrashlytics();
            UploadHelper.upload();

            initLogging();
            AppUtils.saveFirstInstallTime();
            AppUtils.copyFirstInstallTimeToApp();

            WorkoutDatabase.init(this);
            initFeatures();
            ReminderSettingActivity.restoreAlarms(this);

            // getTracker needs analytics, so it must only be called in the main process after this
            // line has run.
            analytics = GoogleAnalytics.getInstance(this);
            GeoStore.fetchGeoAsync();
        }
        // Sits outside the if, so it runs in secondary processes too.
        startKeepAlive();

    }


    private void initFeatures() {
        new ReceiverRegistry().registerAll(this);
        if (SdkUtil.isStepCounterSupported()) {
            StepCounter.getInstance().start(getApplicationContext());
            // Reads the setting before the first-run switch below can change it. The guard
            // therefore starts only if notifications were already on at startup, not on the launch
            // that turns them on.
            boolean needStartJob = StepCounter.getInstance().isStepNotificationEnabled();
            // On API 25, or on 27 and up, the first launch turns step notifications on once.
            // setFirstNotificationEnabled(true) then makes later launches skip this block.
            if (!StepCounter.getInstance().isFirstNotificationEnabled() && (Build.VERSION.SDK_INT >= 27 || Build.VERSION.SDK_INT == 25)) {
                StepCounter.getInstance().setFirstNotificationEnabled(true);
                StepCounter.getInstance().setStepNotificationEnabled(true);
            }
            if (needStartJob) {
                StepCounter.getInstance().startGuard();
            }
        }
        // Calls the alarm handler directly at startup instead of waiting for an alarm to fire.
        new MidnightAlarmService().onAlarmRequested(this);
        // Restores the saved language at each start, so the localized context that BaseActivity
        // uses follows that language.
        LanguageManager.getInstance().restoreLanguage(this);
        new AdEventTracker().init(this);

        VolcanoManager.getInstance().init(this);
    }

    private void startKeepAlive() {
        // On API 26 and up, the watchdog is started through DaemonEnv, which may bind to it. Below
        // that, KeepAliveService is started directly, with 0 passed to createIntent.
        if (KeepAliveService.shouldKeepAlive()) {
            DaemonEnv.initialize(this, KeepAliveService.class, 60000);
            if (Build.VERSION.SDK_INT >= 26) {
                DaemonEnv.startServiceMayBind(WatchDogService.class);
            } else {
                startService(KeepAliveService.createIntent(getAppContext(), 0));
            }
        }
    }

    private void initSdks() {
        Context context = getApplicationContext();
        AppHelper.init(context, false);
        UploadHelper.init(context, false);
        com.obbetix.volcano.AppContext.init(context, false);
        CoreSdk.init(context, false);
    }

    private void initLogging() {
        // Sets the tag and the debug level, then disables the logger, so nothing is logged unless
        // setEnabled is switched back on.
        Logger.configure("Workout", Log.DEBUG);
        Logger.setEnabled(false);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public boolean isMainProcess() {
        // equals on a null name gives false. If the process can't be identified, it is treated as
        // secondary and skips all main-process setup.
        return "slim.women.fitness.workout".equals(getProcessName(this));
    }


    /**
     * Finds this process's entry by matching its pid in the running-process list. Returns null
     * when the ActivityManager or the list is missing, or when no entry matches.
     */
    public String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return null;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses == null) return null;
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses)
            if (info != null && info.pid == pid) return info.processName;
        return null;
    }


    /**
     * Builds the tracker from the global_tracker XML config on the first call and returns that
     * same tracker afterwards. synchronized stops two callers from each building one.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    /**
     * Forwards only resume and pause. It is registered only after com.adjust.sdk.Adjust.onCreate(adjustConfig)
     * returns without throwing.
     */
    private static final class ActivityStateCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Keeps Adjust's session tracking in step with the foreground activity.
            com.adjust.sdk.Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            com.adjust.sdk.Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private void initAttribution() {
        // Any exception from building the config or from Adjust.onCreate is caught below and
        // swallowed, which leaves attribution and the lifecycle callbacks off.
        try {
            com.adjust.sdk.AdjustConfig adjustConfig = new com.adjust.sdk.AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production");

            // Tags the user by install network and uploads the attribution once per distinct value
            adjustConfig.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(com.adjust.sdk.AdjustAttribution attribution) {
                    if (attribution == null) {
                        return;
                    }
                    // The full attribution text is uploaded first, before any check on the
                    // network.
                    UploadManager.uploadXml(getAppContext(), "40_adjust : " + attribution.toString(), true);
                    // The match uses the text of network. contains is case-sensitive, which is why
                    // separate spellings are listed. This branch always returns, so the organic
                    // check below is never reached from here.
                    if (attribution.network.equalsIgnoreCase("Facebook Installs")
                            || attribution.network.contains("Facebook")
                            || attribution.network.contains("Instagram")
                            || attribution.network.equalsIgnoreCase("Off-Facebook Installs")
                            || attribution.network.equalsIgnoreCase("Instagram Installs")
                            || attribution.network.equalsIgnoreCase("Facebook Messenger Installs")) {
                        // setUserType has its own try, so a failure there doesn't stop the
                        // referrer from being built and uploaded.
                        try {
                            com.obbetix.volcano.check.rules.PaidUserCheck.setUserType("fb");
                        } catch (Exception e) {
                        }


                        AttributionRecord record = new AttributionRecord(getAppContext());
                        // The referrer starts with fixed source and medium fields, and campaign,
                        // channel and click id are appended after them.
                        StringBuilder referrer = new StringBuilder("utm_source=fb&utm_medium=banner");
                        try {
                            referrer.append("&utm_campaign=");
                            // Keeps the text before the first "(", trimmed, so "Spring sale (123)"
                            // becomes "Spring sale". If campaign, adgroup or creative is null or has no "(", indexOf
                            // gives -1, substring throws, and the fixed fallback query is
                            // appended.
                            referrer.append(attribution.campaign.substring(0, attribution.campaign.indexOf("(")).trim());
                            referrer.append("&key_channel=");
                            referrer.append(attribution.adgroup.substring(0, attribution.adgroup.indexOf("(")).trim());
                            referrer.append("&key_click_id=");
                            referrer.append(attribution.creative.substring(0, attribution.creative.indexOf("(")).trim());
                        } catch (Exception e) {
                            try {
                                // These fixed fields go after whatever was appended before the
                                // throw, so the query keeps any fields that were already built.
                                referrer.append("&utm_campaign=ydfb_br_20170709&key_channel=09&key_click_id=98");
                            } catch (Exception ignored) {
                            }
                        }
                        record.referrer = referrer.toString();
                        android.content.SharedPreferences prefs = getAppContext().getSharedPreferences("base_sp",
                                Context.MODE_PRIVATE);
                        String lastReferrer = prefs.getString("attribution_last_upload_date", null);
                        // Uploads only when the referrer differs from the stored one. A repeat
                        // callback with the same referrer stores and uploads nothing.
                        if ((record.referrer == null) || (!record.referrer.equals(lastReferrer))) {

                            // commit writes synchronously, so the new value is stored before
                            // logEvent runs.
                            prefs.edit().putString("attribution_last_upload_date", record.referrer).commit();
                            String uploadData = record.toUploadString();
                            UploadManager.logEvent(getAppContext(), uploadData);
                            com.obbetix.volcano.check.rules.PaidUserCheck.setUserType("fb");
                            return;
                        }
                        return;
                    }
                    // Matches the UAC name exactly, or the text adwords in any of three spellings.
                    if (attribution.network.equalsIgnoreCase("Adwords UAC Installs")
                            || attribution.network.contains("adwords")
                            || attribution.network.contains("AdWords")
                            || attribution.network.contains("Adwords")) {

                        try {
                            com.obbetix.volcano.check.rules.PaidUserCheck.setUserType("adwords");
                        } catch (Exception e) {
                        }
                        AttributionRecord record = new AttributionRecord(getAppContext());

                        StringBuilder referrer = new StringBuilder("utm_source=adwords&utm_medium=banner");

                        try {
                            referrer.append("&utm_campaign=");
                            referrer.append(attribution.campaign.substring(0, attribution.campaign.indexOf("(")).trim());
                            referrer.append("&key_channel=");
                            // Unlike the branch above, adgroup and creative are appended whole, with no cut at
                            // "(".
                            referrer.append(attribution.adgroup);
                            referrer.append("&key_click_id=");
                            referrer.append(attribution.creative);
                        } catch (Exception e) {
                            // On a failure, the attribution text is uploaded again. The referrer
                            // keeps only what was appended before the throw, with no fallback
                            // fields.
                            UploadManager.uploadXml(getAppContext(), "40_adjust : " + attribution.toString(), true);
                        }
                        record.referrer = referrer.toString();

                        android.content.SharedPreferences prefs = getAppContext().getSharedPreferences("base_sp",
                                Context.MODE_PRIVATE);

                        String lastReferrer = prefs.getString("attribution_last_upload_date", null);

                        // Same dedup as the Facebook branch and the same preference key, so a
                        // referrer from either branch replaces the stored value from the other.
                        if ((record.referrer == null) || (!record.referrer.equals(lastReferrer))) {
                            prefs.edit().putString("attribution_last_upload_date", record.referrer).commit();
                            String uploadData = record.toUploadString();
                            UploadManager.logEvent(getAppContext(), uploadData);
                            try {
                                com.obbetix.volcano.check.rules.PaidUserCheck.setUserType("adwords");
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // A network that matches neither branch but contains Organic, capitalised
                        // or not, marks the user as not a buyer. Any other network changes nothing
                        // here.
                        if (attribution.network.equals("Organic")
                                || attribution.network.contains("Organic")
                                || attribution.network.contains("organic")) {
                            com.obbetix.volcano.check.rules.PaidUserCheck.setBuyUser(false);
                        }
                    }
                }
            });
            com.adjust.sdk.Adjust.onCreate(adjustConfig);
            registerActivityLifecycleCallbacks(new ActivityStateCallbacks());
        } catch (Exception ex) {
        }

    }
}
