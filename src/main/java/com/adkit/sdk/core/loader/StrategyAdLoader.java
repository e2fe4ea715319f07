/*
 * Builds a request order for a placement from AdConfig's types and the strategy, then tries one
 * fresh, non-preloading loader per type. Each loader's failure callback starts the next type, so
 * types run one after another and never in parallel. A success posts AdLoadedEvent from that
 * loader, and running past the end falls back to AdCache or AdLoadError.
 */
package com.adkit.sdk.core.loader;

import com.adkit.sdk.core.AdSdk;
import com.adkit.sdk.core.event.AdLoadError;
import com.adkit.sdk.core.loader.admob.AdmobAdLoader;
import com.adkit.sdk.core.loader.admob.AdmobBannerLoader;
import com.adkit.sdk.core.loader.facebook.FbAdLoader;
import com.adkit.sdk.model.AdType;
import com.ads.analytics.AdEventTracker;
import com.core.ads.AdConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests a placement's ad types (AdConfig) network by network in the strategy's order. When all
 * fail and useCache is set, the oldest preloaded ad of the cache slot is handed out instead;
 * otherwise AdLoadError is posted.
 */
public class StrategyAdLoader {

    private final AdStrategy strategy;

    private StrategyAdLoader(AdStrategy strategy) {
        this.strategy = strategy;
    }

    public static StrategyAdLoader create(AdStrategy strategy) {
        return new StrategyAdLoader(strategy);
    }

    /**
     * Uses the interstitial slot for interstitial placements and the banner slot for the others.
     */
    public void load(int placementId, boolean useCache) {
        List<AdType> types = AdConfig.getInstance().getAdTypes(placementId);
        // Only the first listed type decides the slot: placement 9 (ADMOB_INTERSTITIAL first) uses
        // slot 10 and placement 18 (FB_NATIVE_BANNER first) uses slot 17; an unknown placement has
        // no types and gets the banner slot.
        boolean interstitial = !types.isEmpty() && types.get(0).isInterstitial();
        load(placementId, interstitial ? AdCache.INTERSTITIAL_SLOT : AdCache.BANNER_SLOT, useCache);
    }

    public void load(int placementId, int cacheSlotId, boolean useCache) {
        List<AdType> admob = new ArrayList<>();
        List<AdType> facebook = new ArrayList<>();
        // Facebook types are dropped under ADMOB_ONLY or when the Facebook app is absent; AdMob
        // types are always kept.
        for (AdType type : AdConfig.getInstance().getAdTypes(placementId)) {
            if (!type.isFacebook()) {
                admob.add(type);
            } else if (strategy != AdStrategy.ADMOB_ONLY && AdSdk.isFacebookEnabled()) {
                facebook.add(type);
            }
        }
        List<AdType> order = new ArrayList<>();
        // For placement 18 with Facebook enabled, AUTO_DECIDE gives [FB_NATIVE_BANNER,
        // ADMOB_BANNER], ADMOB_THEN_FB gives the reverse, and ADMOB_ONLY gives just
        // [ADMOB_BANNER].
        if (strategy == AdStrategy.AUTO_DECIDE) {
            order.addAll(facebook);
            order.addAll(admob);
        } else {
            order.addAll(admob);
            order.addAll(facebook);
        }
        loadNext(order, 0, placementId, cacheSlotId, useCache);
    }

    private void loadNext(final List<AdType> order, final int index, final int placementId,
                          final int cacheSlotId, final boolean useCache) {
        // An empty order, such as placement 19 under ADMOB_ONLY, reaches this at once.
        if (index >= order.size()) {
            onAllFailed(placementId, cacheSlotId, useCache);
            return;
        }
        BaseAdLoader loader = newLoader(order.get(index));
        // With this callback set, a failed load runs the next type instead of posting AdLoadError.
        loader.setOnFailure(new Runnable() {
            @Override
            public void run() {
                loadNext(order, index + 1, placementId, cacheSlotId, useCache);
            }
        });
        loader.load(placementId);
    }

    private void onAllFailed(int placementId, int cacheSlotId, boolean useCache) {
        // take removes the ad from the slot, so a cached ad goes to one placement at most.
        BaseAdLoader cached = useCache ? AdCache.take(cacheSlotId) : null;
        if (cached == null) {
            EventBus.getDefault().post(new AdLoadError(placementId));
            return;
        }
        AdType type = cached.getResult().getType();
        // A placement equal to its slot id, such as 17, is logged as a cache hit; any other
        // placement is logged as a substitute.
        if (placementId == cacheSlotId) {
            AdEventTracker.logCacheHit(placementId, type);
        } else {
            AdEventTracker.logSubstituteHit(placementId, type);
        }
        // deliver points the cached loader at this placement, so its later impressions and clicks
        // post under it.
        cached.deliver(placementId);
    }

    private static BaseAdLoader newLoader(AdType type) {
        if (type.isFacebook()) {
            return new FbAdLoader(type, false);
        } else if (type.isInterstitial()) {
            return new AdmobAdLoader(false);
        } else {
            return new AdmobBannerLoader(type, false);
        }
    }
}
