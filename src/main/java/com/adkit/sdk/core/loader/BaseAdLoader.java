package com.adkit.sdk.core.loader;

import android.content.Context;

import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.AdSdk;
import com.adkit.sdk.core.event.AdClickEvent;
import com.adkit.sdk.core.event.AdImpressionEvent;
import com.adkit.sdk.core.event.AdLoadError;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.model.AdType;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads one ad of one type. A loaded ad is posted as AdLoadedEvent, or, for a preload, kept in the
 * cache slot named by the placement id until a StrategyAdLoader hands it out. Impressions and
 * clicks are posted for the placement the ad was last handed to.
 */
public abstract class BaseAdLoader {

    private final AdType adType;
    private final boolean preload;
    private int placementId;
    private AdResult result;
    private Runnable onFailure;

    protected BaseAdLoader(AdType adType, boolean preload) {
        this.adType = adType;
        this.preload = preload;
    }

    public void load(int placementId) {
        this.placementId = placementId;
        request(AdSdk.getContext(), placementId);
    }

    protected abstract void request(Context context, int placementId);

    protected AdType getAdType() {
        return adType;
    }

    /**
     * Set by StrategyAdLoader: a failed load then runs this instead of posting AdLoadError.
     */
    void setOnFailure(Runnable onFailure) {
        this.onFailure = onFailure;
    }

    AdResult getResult() {
        return result;
    }

    void deliver(int placementId) {
        this.placementId = placementId;
        EventBus.getDefault().post(new AdLoadedEvent(placementId, result));
    }

    protected void notifyLoaded(Object ad) {
        result = new AdResult(adType, ad);
        if (preload) {
            AdCache.put(placementId, this);
        } else {
            deliver(placementId);
        }
    }

    protected void notifyFailed() {
        if (onFailure != null) {
            onFailure.run();
        } else if (!preload) {
            EventBus.getDefault().post(new AdLoadError(placementId));
        }
    }

    protected void notifyImpression() {
        EventBus.getDefault().post(new AdImpressionEvent(placementId, result));
    }

    protected void notifyClicked() {
        EventBus.getDefault().post(new AdClickEvent(placementId, result));
    }
}
