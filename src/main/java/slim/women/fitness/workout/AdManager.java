package slim.women.fitness.workout;

import com.adkit.sdk.core.loader.AdStrategy;
import com.adkit.sdk.core.loader.StrategyAdLoader;
import com.obbetix.volcano.check.rules.PaidUserCheck;
import slim.women.fitness.workout.util.AppUtils;

public class AdManager {

    public static void maybeShowAd() {
        // Ads load only once hasBeenInstalledLongerThan(2) holds. Paid users are filtered out in
        // showInterstitialAd.
        if (AppUtils.hasBeenInstalledLongerThan(2)) {
            showInterstitialAd();
        }
    }

    public static void showInterstitialAd() {
        // Paid users never trigger a load, whatever the caller.
        if (!PaidUserCheck.isPaid()) {
            StrategyAdLoader.create(AdStrategy.ADMOB_ONLY).load(23, 10, true);
        }
    }
}
