/*
 * Keeps one process-wide BillingProcessor from the anjlab in-app billing library and copies what
 * it reports into the PaidUserCheck remove-ads and subscription flags. setupBilling creates the
 * processor with a handler that sets those flags on a purchase and on restored history. It then
 * reloads owned purchases and reconciles the three subscription ids and the remove-ads product
 * against the flags already stored. purchase, handleActivityResult and release forward to the
 * processor, and do nothing or return false while the field is still null.
 */
package slim.women.fitness.workout.premium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import com.obbetix.base.Logger;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import java.util.Iterator;

import slim.women.fitness.workout.util.StringDecoder;

/**
 * Process-wide holder of a BillingProcessor. setupBilling must run before purchase has any
 * effect.
 */
public class BillingManager {

    /**
     * Static, so it belongs to the process rather than to the instance; it turns true only in
     * onBillingInitialized, and nothing in this class sets it back to false.
     */
    private static boolean billingInitialized = false;

    /**
     * Null until setupBilling assigns it; each later setupBilling call replaces it with a new
     * processor.
     */
    BillingProcessor billingProcessor;

    /**
     * Lazy holder: the instance is created when getInstance first touches InstanceHolder, and JVM
     * class initialization makes that happen once even with concurrent callers.
     */
    private static final class InstanceHolder {
        private static BillingManager instance = new BillingManager();
    }

    public static BillingManager getInstance() {
        return InstanceHolder.instance;
    }

    public BillingProcessor setupBilling(Context mContext) {

        // The license key passed to the processor is produced at runtime by StringDecoder from
        // this literal; nothing here checks the result.
        final String licenseKey = StringDecoder.decode("UQQZQrYVZ\u007fsipsq_!o(ZYI]^YYW[YI YUQQZ[\u007fS[YI]Yo]7-y_vK]quwy`Vi`7*++r)rRYin[(3ylWjNapzj!VT^r.M{r|R*_@^p`3Wq[qn}`Ti]IWb\u007frAY`.)SvrJ~J}}ob`/[)+V7WJVM.iMT\\RBkSPRQMN*/jrZY)-)L-I3r]}v/j\\IO{/S/*!t`\\YTjVR* ytZ{jBh,MrSRR rZwj|~bya[Jn\\mPswavT~ZQsJZRQ (AU3 ONwzA.]uVVh.BP[zmT~nv7RlI/!JPw3Y3~StQHtVJZzViUy\\!iz7wwlR[!U O~YpB |3K^.NVKAQ)jorou(^Sv}jtR/HqN~(q\u007f{~S7HKBq\\brkLzlqMywtMt\u007fsHSVnpSL}MwW_[|RU]UBNIQ\\YIYZ");
        // An unavailable billing service is only logged; setup continues and the processor is
        // still created.
        if (!BillingProcessor.isIabServiceAvailable(mContext))
            Logger.debug("preacti", "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");

        billingProcessor = new BillingProcessor(mContext, licenseKey, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                Logger.debug("preacti", "onProductPurchased: " + productId);
                // The removeads product sets the remove-ads flag and gets consumePurchase called with its id.
                // Every other id, including null, is recorded as a subscription.
                if (productId != null && productId.equals("slim.women.fitness.workout.iab.removeads")) {
                    PaidUserCheck.setRemoveAds(true);
                    billingProcessor.consumePurchase("slim.women.fitness.workout.iab.removeads");
                    Logger.debug("preacti", "onProductPurchased:consumePurchase  " + productId);
                } else {
                    PaidUserCheck.setSubscription(true, productId);
                }
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Logger.debug("preacti", "onBillingError: " + Integer.toString(errorCode));
            }

            @Override
            public void onBillingInitialized() {
                Logger.debug("preacti", "onBillingInitialized");
                // Written from the library's callback, so it flips the static flag for the whole
                // process.
                billingInitialized = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
                Logger.debug("preacti", "onPurchaseHistoryRestored ");

                // Owned one-time products are only logged here. Only subscriptions from listOwnedSubscriptions() update
                // PaidUserCheck.
                Iterator iterator = billingProcessor.listOwnedProducts().iterator();
                while (iterator.hasNext())
                    Logger.debug("preacti", "Owned Managed Product: " + (String) iterator.next());

                // Each owned subscription id sets the flag; this callback never clears it, so
                // clearing happens only in the reconciliation at the end of setupBilling.
                for (String subID : billingProcessor.listOwnedSubscriptions()) {
                    Logger.debug("preacti", "Owned Subscription: " + subID);
                    PaidUserCheck.setSubscription(true,subID);
                }
            }
        });
        // Reloads owned purchases before the isSubscribed and isPurchased checks below, which
        // decide the flag updates.
        billingProcessor.loadOwnedPurchasesFromGoogle();
        Logger.debug("preacti", "bp.isSubscribed(SUBSCRIPTION_FREE_ID is " + billingProcessor.isSubscribed("slim.women.fitness.workout.iab.msubs"));

        // Only the first matching branch runs. The first three record a subscription only while
        // the stored flag is off, testing msubs, then ysubs2, then ysubs1. For example, with no
        // stored flag and both ysubs2 and ysubs1 owned, only ysubs2 is recorded. With the flag
        // already on, control reaches the fourth branch, which clears it only when none of the
        // three is subscribed.
        if (billingProcessor.isSubscribed("slim.women.fitness.workout.iab.msubs") && !PaidUserCheck.isSubUser()) {
            Logger.debug("preacti", "bp.isSubscribed(SUBSCRIPTION_FREE_ID is " + billingProcessor.isSubscribed("slim.women.fitness.workout.iab.msubs"));
            PaidUserCheck.setSubscription(true, "slim.women.fitness.workout.iab.msubs");
        } else if (billingProcessor.isSubscribed("slim.women.fitness.workout.iab.ysubs2") && !PaidUserCheck.isSubUser()) {
            Logger.debug("preacti", "bp.isSubscribed(SUBSCRIPTION_MONTH_ID is " + billingProcessor.isSubscribed("slim.women.fitness.workout.iab.ysubs2"));
            PaidUserCheck.setSubscription(true, "slim.women.fitness.workout.iab.ysubs2");
        } else if (billingProcessor.isSubscribed("slim.women.fitness.workout.iab.ysubs1") && !PaidUserCheck.isSubUser()) {
            Logger.debug("preacti", "bp.isSubscribed(SUBSCRIPTION_YEAR_ID is " + billingProcessor.isSubscribed("slim.women.fitness.workout.iab.ysubs1"));
            PaidUserCheck.setSubscription(true, "slim.women.fitness.workout.iab.ysubs1");
        } else if (PaidUserCheck.isSubUser()) {
            if (!billingProcessor.isSubscribed("slim.women.fitness.workout.iab.msubs") && !billingProcessor.isSubscribed("slim.women.fitness.workout.iab.ysubs2") && !billingProcessor.isSubscribed("slim.women.fitness.workout.iab.ysubs1")) {
                Logger.debug("preacti", "cancel subscription ");
                PaidUserCheck.setSubscription(false, null);
            }
        } else if (billingProcessor.isPurchased("slim.women.fitness.workout.iab.removeads")) {
            PaidUserCheck.setRemoveAds(true);
            Logger.debug("preacti", "onProductPurchased:consumePurchase  " + "slim.women.fitness.workout.iab.removeads");
        }
        return billingProcessor;

    }

    /**
     * Before setupBilling has run, this returns without starting a purchase and without reporting
     * anything.
     */
    public void purchase(Activity activity, String productID) {
        if (billingProcessor != null) {
            billingProcessor.purchase(activity, productID);
        }
    }

    /**
     * Returns true only when the processor consumed the result; false means either that no
     * processor exists yet or that the processor did not handle it, and the caller can then handle
     * it itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingProcessor == null) {
            return false;
        }
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            Logger.debug("preacti", " onActivityResult requestCode =  " + " resultCode= " + resultCode + "  data =" + data);
            return false;
        }
        return true;
    }



    /**
     * The field still points at the released processor afterwards.
     */
    public void release() {
        if (billingProcessor != null) {
            Logger.debug("preacti", "processor is release   success ");
            billingProcessor.release();
        }
    }


}
