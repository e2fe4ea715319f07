/*
 * Static helpers for app-wide tasks: dp to pixel conversion, opening or sharing the Play Store
 * listing, recording and querying the first install time, checking connectivity, reading screen
 * size and rounding floats. Opening the store falls back step by step through tryLaunchIntent,
 * which reports failure instead of throwing. The install-time checks read the millis that
 * saveFirstInstallTime stores under first_install_millis.
 */
package slim.women.fitness.workout.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;

import java.math.BigDecimal;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.storage.GlobalPrefs;
import com.obbetix.base.BasePrefs;

public class AppUtils {

    /**
     * Adds 0.5 before truncating so the result rounds: at density 1.5, 3 dp gives 4.5 + 0.5 = 5
     * px.
     */
    public static int dpToPx(float dp) {
        final float scale = WorkoutApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static boolean rateApp(Context context) {
        return openStore(
                context,
                "market://details?id=" + context.getPackageName(),
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public static void shareApp(Activity activity) {
        String share = activity.getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id="
                + activity.getPackageName();
        ShareCompat.IntentBuilder.from(activity).setType("text/plain").setText(share).startChooser();
    }

    public static boolean openStore(Context context, String marketLink, String httpLink) {
        boolean success = false;
        // Tries the market link in the Play Store app, then in any app that handles it, then the
        // web link; an empty link skips its step.
        if (!TextUtils.isEmpty(marketLink)) {
            success = tryLaunchIntent(context, Intent.ACTION_VIEW, marketLink, "com.android.vending");
            if (!success) {
                success = tryLaunchIntent(context, Intent.ACTION_VIEW, marketLink, null);
            }
        }
        if (!success && !TextUtils.isEmpty(httpLink)) {
            success = tryLaunchIntent(context, Intent.ACTION_VIEW, httpLink, null);
        }
        return success;
    }

    public static boolean tryLaunchIntent(Context context, String action, String link, String packageName) {
        boolean success = true;
        try {
            Uri url = Uri.parse(link);
            Intent intent = new Intent(action, url);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // Starting an activity from a context that is not an activity requires the new task
            // flag.
            if (!Activity.class.isInstance(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            success = false;
        }
        return success;
    }

    public static void saveFirstInstallTime() {
        SharedPreferences prefs = GlobalPrefs.getPrefs();
        // -1 marks that no time is stored, so the first call wins and later calls keep that time.
        long time = prefs.getLong("first_install_millis", -1);
        if (time < 0) {
            prefs.edit().putLong("first_install_millis", System.currentTimeMillis()).apply();
        }
    }

    public static void copyFirstInstallTimeToApp() {
        long firstTime = GlobalPrefs.getPrefs().getLong("first_install_millis", -1);
        SharedPreferences prefs = BasePrefs.getPrefs();
        long time = prefs.getLong("app_first_install_millis", -1);
        // Copies only once. If the global time is missing, -1 is copied and a later call will
        // overwrite it.
        if (time < 0) {
            prefs.edit().putLong("app_first_install_millis", firstTime).apply();
        }
    }

    public static boolean hasBeenInstalledLongerThan(int days) {
        SharedPreferences prefs = GlobalPrefs.getPrefs();
        long now = System.currentTimeMillis();
        // A missing time defaults to now, so the elapsed time is 0 and this returns false for any
        // non-negative days.
        long firstInstallTime = prefs.getLong("first_install_millis", now);
        // Casting to long keeps the product from overflowing int: 30 days is 2,592,000,000 ms,
        // which is above Integer.MAX_VALUE.
        return (now - firstInstallTime) > (long) days * 24 * 60 * 60 * 1000;
    }

    public static boolean installedWithin(int days) {
        SharedPreferences prefs = GlobalPrefs.getPrefs();
        long now = System.currentTimeMillis();
        // With no stored time the elapsed time is 0, so this returns true for any positive days.
        long firstInstallTime = prefs.getLong("first_install_millis", now);
        return (now - firstInstallTime) < (long) days * 24 * 60 * 60 * 1000;
    }

    public static long getFirstInstallMillis() {
        SharedPreferences prefs = GlobalPrefs.getPrefs();
        long now = System.currentTimeMillis();
        return prefs.getLong("first_install_millis", now);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null){
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getScreenShortSide() {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;

        return width >= height ? height : width;
    }

    public static float roundFloat(float number, int scale) {
        // Going through Float.toString rounds the printed decimal, not the binary value, so 1.005f
        // becomes 1.01 at scale 2.
        BigDecimal bd = new BigDecimal(Float.toString(number));
        bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

}
