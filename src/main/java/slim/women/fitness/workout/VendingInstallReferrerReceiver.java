/*
 * Reads the referrer of an install-referrer broadcast, rewrites it into one of two fixed referrer
 * strings, and sends it as a tracking URL through UploadManager. A missing referrer, or one
 * containing "google-play" or "(not", becomes the organic Play string. Any other referrer becomes
 * a fixed campaign string and marks the user as a bought user through PaidUserCheck. Any exception
 * is caught and printed, so the receiver does not throw.
 */
package slim.women.fitness.workout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixbedor.UploadManager;
import com.ixbedor.collect.url.TrackingUrlBuilder;
import com.obbetix.base.Logger;
import com.obbetix.volcano.check.rules.PaidUserCheck;

public class VendingInstallReferrerReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {

        // A broadcast without an intent or an action is ignored.
        if(intent==null||intent.getAction()==null)
            return ;

        try{

            String referrer=intent.getStringExtra("referrer");
            if(referrer == null) {
                referrer = "utm_source=google-play&utm_medium=organic";
            } else if (referrer.contains("google-play") || referrer.contains("(not")) {
                referrer = "utm_source=google-play&utm_medium=organic";
            } else {
                // non-organic installs are reported with a fixed campaign and marked as bought users
                referrer = "utm_source=fb&utm_medium=banner&utm_campaign=ydad050_BR_010719&key_channel=13-65US-women&key_click_id=05";
                // Only this branch sets the bought-user flag; organic and missing referrers leave
                // it as it is.
                PaidUserCheck.setBuyUser(true);
            }

            String url=buildTrackingUrl(context, referrer);

            Logger.debug("Broadcasting",url);

            UploadManager.logEvent(context,url);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private String buildTrackingUrl(Context context,String referrer){

        // Without a context no builder can be made, and null is passed to logEvent as the URL.
        if(context==null)
                return null;

        TrackingUrlBuilder builder=new TrackingUrlBuilder(context);

        // The rewritten referrer, not the raw extra, goes into the tracking URL.
        builder.referrer = referrer;

        return builder.build();
    }
}
