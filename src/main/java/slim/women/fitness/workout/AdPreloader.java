/*
 * Starts ad preloads for users who are not paid, gating some of them on how long the app has been
 * installed. Paid users get no loads, the FbAdLoader and AdmobAdLoader loads and the two strategy
 * loads wait on install age, and the banner loads run on every call that gets past the paid check.
 */
package slim.women.fitness.workout;

import android.content.Context;

import com.adkit.sdk.core.AdSdk;
import com.adkit.sdk.core.loader.AdStrategy;
import com.adkit.sdk.core.loader.StrategyAdLoader;
import com.adkit.sdk.core.loader.admob.AdmobAdLoader;
import com.adkit.sdk.core.loader.admob.AdmobBannerLoader;
import com.adkit.sdk.core.loader.facebook.FbAdLoader;
import com.adkit.sdk.core.loader.facebook.FbBannerLoader;
import com.adkit.sdk.model.AdType;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import slim.women.fitness.workout.util.AppUtils;

public class AdPreloader {
    public void loadAds(Context context) {

        // A paid user returns here, so no loader is created at all.
        if (PaidUserCheck.isPaid()) {
            return;
        }

        if(AppUtils.hasBeenInstalledLongerThan(2)) {
            // Each Facebook load sits in its own try, so if it throws, only that load is skipped
            // and the AdMob load after it still runs.
            try {
                if (AdSdk.isFacebookEnabled()) {
                    new FbAdLoader(true).load(10);
                }
            } catch (Exception localException) {
            }
            new AdmobAdLoader(true).load(10);
        }

        try {
            if (AdSdk.isFacebookEnabled()) {
                new FbBannerLoader(true).load(17);
            }
        } catch (Exception ex) {
        }

        new AdmobBannerLoader(AdType.ADMOB_BANNER, true).load(17);

        // These checks are independent. An install older than 4 also passes the check for 3, so
        // both strategy loads run; one older than 3 but not 4 gets only the load with 21.
        if (AppUtils.hasBeenInstalledLongerThan(4)) {
            StrategyAdLoader.create(AdStrategy.ADMOB_ONLY).load(20, 17, true);
        }

        if (AppUtils.hasBeenInstalledLongerThan(3)) {
            StrategyAdLoader.create(AdStrategy.ADMOB_ONLY).load(21, 17, true);
        }

    }
}
