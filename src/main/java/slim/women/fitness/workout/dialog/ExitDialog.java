/*
 * Asks the user to confirm leaving and shows an ad in the dialog while it is visible. onStart
 * registers with EventBus and wires the buttons. For installs older than the threshold given to
 * hasBeenInstalledLongerThan, it also requests an ad for placement 21, whose result arrives later
 * through onAdLoaded. onStop unregisters, so events are handled only between start and stop. The
 * exit itself is left to the listener.
 */
package slim.women.fitness.workout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.loader.StrategyAdLoader;
import com.adkit.sdk.core.loader.AdStrategy;
import com.adkit.sdk.model.AdType;
import com.adkit.sdk.core.render.NativeAdBinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.util.AppUtils;

public class ExitDialog extends BaseDialog {

    private View fbAdInclude;
    private ViewGroup admobAnchor;

    private OnExitConfirmListener exitListener;

    public interface OnExitConfirmListener {
        void onExitConfirmed(Dialog dialog);
    }

    public ExitDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_exit_fb);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, so each register here relies on
        // the unregister in onStop running before the next start.
        EventBus.getDefault().register(this);
        bindButtons();

        // Both ad areas start hidden, and nothing shows until onAdLoaded reveals the one that
        // matches the ad type.
        fbAdInclude = findViewById(R.id.fb_ad_include);
        fbAdInclude.setVisibility(View.GONE);

        admobAnchor = findViewById(R.id.admob_ad_anchor);
        admobAnchor.setVisibility(View.GONE);

        // No ad is requested for newer installs, which leaves both ad areas hidden.
        if (AppUtils.hasBeenInstalledLongerThan(3)) {
            StrategyAdLoader.create(AdStrategy.ADMOB_ONLY)
                    .load(21, 17, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it touches views. Only events whose placement is 21, the
     * value also passed to load above, are rendered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdLoadedEvent event) {
        int placementId = event.getPlacementId();
        AdResult result = event.getResult();
        AdType type = result.getType();
        if (placementId == 21) {
            if (type == AdType.FB_NATIVE) {
                fbAdInclude.setVisibility(View.VISIBLE);
                new NativeAdBinder().bind(result.getNativeAd(), fbAdInclude);
            } else if (type == AdType.ADMOB_MEDIUM_RECTANGLE) {
                admobAnchor.setVisibility(View.VISIBLE);
                AdView adView = result.getAdView();
                // The anchor is cleared first so repeated loads replace the ad view instead of
                // stacking them.
                admobAnchor.removeAllViews();
                admobAnchor.addView(adView);
            }
        }
    }

    private void bindButtons() {
        View cancelBtn = findViewById(R.id.exit_cancel);
        View exitBtn = findViewById(R.id.exit_ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The exit button does not dismiss the dialog. The listener receives the dialog and
        // decides what to close, and with no listener set the button does nothing.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onExitConfirmed(ExitDialog.this);
                }
            }
        });
    }

    /**
     * Can be called before or after the dialog is shown, because the listener is read only when
     * the button is clicked.
     */
    public void setExitListener(OnExitConfirmListener exitListener) {
        this.exitListener = exitListener;
    }
}
