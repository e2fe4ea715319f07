/*
 * Shows the premium screen with three subscription plans and starts the plan the user picks.
 * onCreate inflates the layout and binds the views, then builds an activity-owned BillingProcessor
 * through setupBilling. That processor's handler sets the static billingReady flag and fills plan
 * titles and the time and price labels once billing initializes. It also records purchased and
 * restored subscriptions in PaidUserCheck and refreshes the labels after a purchase. onClick
 * subscribes only after billingReady is set, onActivityResult hands results to the processor
 * first, and onDestroy releases it.
 */
package slim.women.fitness.workout.premium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import com.obbetix.base.Logger;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import java.util.List;

import slim.women.fitness.workout.BaseActivity;
import slim.women.fitness.workout.R;
import slim.women.fitness.workout.util.StringDecoder;

public class PremiumActivity extends BaseActivity implements BillingProcessor.IBillingHandler {

    /**
     * Serves both as the main buy button, which subscribes to ysubs1 in onClick, and as a label
     * that switches to the subscribed text and colour in updatePriceLabels.
     */
    private TextView buttonContent;

    /**
     * Clicking these layouts subscribes to msubs (free), ysubs2 (month) and ysubs1 (year) in
     * onClick.
     */
    private LinearLayout freeLayout;
    private LinearLayout monthLayout;
    private LinearLayout yearLayout;
    /**
     * These label fields are filled from the store listing details in updatePriceLabels, so
     * bindViews must have assigned them before that runs.
     */
    private TextView freeTitle;
    private TextView freeSubTitle;
    private TextView freeSubContent;
    private TextView monthTitle;
    private TextView monthSubTitle;
    private TextView monthSubContent;
    private TextView yearTitle;
    private TextView yearSubTitle;
    private TextView yearSubContent;

    private Context activityContext;
    /**
     * Puts entry into the "entry" extra; FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts
     * because Android requires it to start an activity from outside an activity context.
     */
    public static Intent createIntent(Context context, int entry) {
        Intent intent = new Intent(context, PremiumActivity.class);
        intent.putExtra("entry", entry);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
    /**
     * Stays null if setupBilling throws in onCreate, because that exception is caught and ignored.
     */
    BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the default
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_status_purple));
        }
        activityContext = this;
        // Views are bound before billing is set up, since the billing callbacks write into these
        // label fields.
        initTitleBar();
        bindViews();
        // Any exception from setup is swallowed, and the screen stays open without billing.
        try{
            billingProcessor = setupBilling(this);
        }catch (Exception e){

        }

    }

    /**
     * The anonymous handler built here is the one passed to BillingProcessor, so its callbacks drive this
     * screen and the activity's own overrides are not used.
     */
    public BillingProcessor setupBilling(Context mContext) {

        // Same runtime-decoded license key as in BillingManager; it is not validated here.
        final String licenseKey = StringDecoder.decode("UQQZQrYVZ\u007fsipsq_!o(ZYI]^YYW[YI YUQQZ[\u007fS[YI]Yo]7-y_vK]quwy`Vi`7*++r)rRYin[(3ylWjNapzj!VT^r.M{r|R*_@^p`3Wq[qn}`Ti]IWb\u007frAY`.)SvrJ~J}}ob`/[)+V7WJVM.iMT\\RBkSPRQMN*/jrZY)-)L-I3r]}v/j\\IO{/S/*!t`\\YTjVR* ytZ{jBh,MrSRR rZwj|~bya[Jn\\mPswavT~ZQsJZRQ (AU3 ONwzA.]uVVh.BP[zmT~nv7RlI/!JPw3Y3~StQHtVJZzViUy\\!iz7wwlR[!U O~YpB |3K^.NVKAQ)jorou(^Sv}jtR/HqN~(q\u007f{~S7HKBq\\brkLzlqMywtMt\u007fsHSVnpSL}MwW_[|RU]UBNIQ\\YIYZ");
        // Only logged; the processor is still created when the service is unavailable.
        if (!BillingProcessor.isIabServiceAvailable(mContext))
            Logger.debug("preacti", "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");

        billingProcessor = new BillingProcessor(mContext, licenseKey, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                Logger.debug("preacti", "onProductPurchased: " + productId);
                // Every purchased id is recorded as a subscription, with no special case for the
                // remove-ads product as BillingManager has.
                PaidUserCheck.setSubscription(true,productId);
                // Refreshes the labels so that the free plan and the button can switch to the
                // subscribed look now that the flag is set.
                updatePriceLabels();
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Logger.debug("preacti", "onBillingError: " + Integer.toString(errorCode));
            }

            @Override
            public void onBillingInitialized() {
                Logger.debug("preacti", "onBillingInitialized");
                // billingReady is static and is only ever set to true in this class, so once any
                // instance initializes, onClick in later instances in the same process passes its
                // check.
                billingReady = true;
                updatePriceLabels();

            }

            @Override
            public void onPurchaseHistoryRestored() {
                Logger.debug("preacti", "onPurchaseHistoryRestored ");
                // Only subscriptions are restored into PaidUserCheck; owned one-time products are
                // not read here.
                List<String> owendSubList = billingProcessor.listOwnedSubscriptions();
                for(String subID: owendSubList){
                    Logger.debug("preacti", "Owned Subscription: " + subID);
                    PaidUserCheck.setSubscription(true,subID);
                }
            }
        });
        return billingProcessor;

    }

    private static boolean billingReady = false;
    /**
     * Splits each plan's listing description on "#" into a time label and a price label; for
     * example, "1 month#4.99" gives timeDetail "1 month" and priceDetail "4.99". Titles containing
     * "(" are cut just before the first "(" and lose the character in front of it, so "Monthly
     * (App)" becomes "Monthly". A description without "#" leaves that plan's time and price labels
     * unchanged.
     */
    private void updatePriceLabels() {
        SkuDetails subDetails_F = billingProcessor.getSubscriptionListingDetails("slim.women.fitness.workout.iab.msubs");
        if (subDetails_F != null && (subDetails_F.description != null) && subDetails_F.description.contains("#")) {
            String details[] = subDetails_F.description.split("#");
            String timeDetail = details[0];
            String priceDetail = details[1];
            freeSubContent.setText(priceDetail);

            // The free-tier title, time label and button only change when
            // PaidUserCheck.isSubUser() is true. The price is shown either way.
            if(PaidUserCheck.isSubUser()){
            if (subDetails_F != null) {
                if (subDetails_F.title != null) {
                    if (subDetails_F.title.contains("(")) {

                        String title = subDetails_F.title;
                        title = title.substring(0, title.indexOf("(") - 1);
                        freeTitle.setText(title);
                    }
                }
            }
            freeSubTitle.setText(timeDetail);

            // Button text and background switch to the subscribed state; nothing in this method
            // switches them back.
            buttonContent.setText(R.string.premium_btn_content_sub);
            buttonContent.setBackgroundResource(R.color.primium_btn_subscribed);
            }
        }

        SkuDetails subDetails_M = billingProcessor.getSubscriptionListingDetails("slim.women.fitness.workout.iab.ysubs2");
        if (subDetails_M != null && (subDetails_M.description != null) && subDetails_M.description.contains("#")) {
            String details[] = subDetails_M.description.split("#");
            String timeDetail = details[0];
            String priceDetail = details[1];
            monthSubTitle.setText(timeDetail);
            monthSubContent.setText(priceDetail);
        }
            // The month title is updated whenever a listing exists, even when its description had
            // no "#".
            if (subDetails_M != null) {
                if (subDetails_M.title != null) {
                    if (subDetails_M.title.contains("(")) {

                        String title = subDetails_M.title;
                        title = title.substring(0, title.indexOf("(") - 1);
                        monthTitle.setText(title);
                    }
                }
            }


        SkuDetails subDetails_Y = billingProcessor.getSubscriptionListingDetails("slim.women.fitness.workout.iab.ysubs1");
        // Reads the year description null-safely so the condition below can test it without
        // dereferencing a missing listing.
        String yearDetail = subDetails_Y != null ? subDetails_Y.description : null;
        if (subDetails_Y != null && (yearDetail != null) && yearDetail.contains("#")) {
            String details[] = subDetails_Y.description.split("#");
            String timeDetail = details[0];
            String priceDetail = details[1];
            yearSubTitle.setText(timeDetail);
            yearSubContent.setText(priceDetail);
        }

        // As for the month plan, the year title does not depend on the description check above.
        if (subDetails_Y != null) {
            if (subDetails_Y.title != null) {
                if (subDetails_Y.title.contains("(")) {
                    String title = subDetails_Y.title;
                    title = title.substring(0, title.indexOf("(") - 1);
                    yearTitle.setText(title);
                }
            }
        }


    }

    /**
     * The back arrow goes through onBackPressed, so it behaves like the system back key.
     */
    private void initTitleBar() {
        View backArrow = findViewById(R.id.title_bar_arrow);
        final TextView titleText = (TextView) findViewById(R.id.title_bar_text);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleText.setText(getString(R.string.premium_title));


    }

    /**
     * Must run after setContentView, because findViewById looks these ids up in the inflated
     * activity_premium layout.
     */
    private void bindViews() {


        buttonContent = (TextView) findViewById(R.id.premium_btn_content);
        freeLayout = (LinearLayout) findViewById(R.id.premium_layout_free);
        monthLayout = (LinearLayout) findViewById(R.id.premium_layout_month);
        yearLayout = (LinearLayout) findViewById(R.id.premium_layout_year);
        freeTitle = (TextView) findViewById(R.id.premium_free_title);
        freeSubContent = (TextView) findViewById(R.id.premium_free_sub_content);
        freeSubTitle = (TextView) findViewById(R.id.premium_free_sub_title);
        monthTitle = (TextView) findViewById(R.id.premium_month_title);
        monthSubTitle = (TextView) findViewById(R.id.premium_month_sub_title);
        monthSubContent = (TextView) findViewById(R.id.premium_month_sub_content);
        yearTitle = (TextView) findViewById(R.id.premium_year_title);
        yearSubTitle = (TextView) findViewById(R.id.premium_year_sub_title);
        yearSubContent = (TextView) findViewById(R.id.premium_year_sub_content);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        // Releases the processor created in onCreate, if setup succeeded.
        super.onDestroy();
        if (billingProcessor != null) {
            billingProcessor.release();
        }
    }


    @Override
    public void onBillingInitialized() {
        Logger.debug("preacti","Called when BillingProcessor was initialized and it's ready to purchase");
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Logger.debug("preacti","Called when requested PRODUCT ID was successfully purchased. productId ="+productId+"  details "+details.toString());

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Logger.debug("preacti","Called when some error occurred. See Constants class for more details");

    }

    @Override
    public void onPurchaseHistoryRestored() {
        Logger.debug("preacti","Called when purchase history was restored and the list of all owned PRODUCT ID's");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the purchase resultCode to the BillingProcessor from the Activity
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            // Only results that the processor did not handle reach the superclass.
            super.onActivityResult(requestCode, resultCode, data);
            Logger.debug("preacti"," onActivityResult requestCode =  "+" resultCode= "+resultCode+"  data ="+data);

        }

    }

    /**
     * Does nothing until billingReady is true. After that it maps the clicked view's id to a
     * subscription id: the main button and the year layout both start ysubs1, and any other id is
     * ignored.
     */
    public void onClick(View view) {
        if(!billingReady){
            Logger.debug("preacti","Billing not initialized.");
            return;
        }
        Logger.debug("preacti","Billing onclick");

        switch (view.getId()) {
            case R.id.premium_layout_year:
                billingProcessor.subscribe(this, "slim.women.fitness.workout.iab.ysubs1");
                 break;

            case R.id.premium_layout_month:
                billingProcessor.subscribe(this, "slim.women.fitness.workout.iab.ysubs2");
                break;
            case R.id.premium_layout_free:
                billingProcessor.subscribe(this, "slim.women.fitness.workout.iab.msubs");
                break;
            case R.id.premium_btn_content:
                billingProcessor.subscribe(this, "slim.women.fitness.workout.iab.ysubs1");
                break;

            default:
                break;
        }
    }

}
