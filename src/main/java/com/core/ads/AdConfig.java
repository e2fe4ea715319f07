package com.core.ads;

import com.adkit.sdk.model.AdType;
import com.ads.unitid.AdUnitIdProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unit ids per placement and ad type. The types listed for a placement are the formats the
 * strategy loader may request for it. The AdMob ids are Google's published sample units; the
 * Facebook ids are placeholders.
 */
public class AdConfig implements AdUnitIdProvider {

    private static final String ADMOB_BANNER_UNIT = "ca-app-pub-3940256099942544/6300978111";
    private static final String ADMOB_INTERSTITIAL_UNIT = "ca-app-pub-3940256099942544/1033173712";

    private static AdConfig instance;

    private final Map<Integer, Map<AdType, String>> unitIds = new LinkedHashMap<>();

    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    private AdConfig() {
        // 1 lucky button, 9/23/24 interstitials, 10 interstitial preload slot
        put(1, AdType.ADMOB_INTERSTITIAL);
        put(9, AdType.ADMOB_INTERSTITIAL, AdType.FB_INTERSTITIAL);
        put(10, AdType.FB_INTERSTITIAL, AdType.ADMOB_INTERSTITIAL);
        put(23, AdType.FB_INTERSTITIAL, AdType.ADMOB_INTERSTITIAL);
        put(24, AdType.FB_INTERSTITIAL, AdType.ADMOB_INTERSTITIAL);
        // 2 info-panel banner, 5 pause MREC, 17 banner preload slot, 18 steps/reminder, 19 list
        put(2, AdType.FB_NATIVE_BANNER, AdType.ADMOB_SMART_BANNER);
        put(5, AdType.ADMOB_MEDIUM_RECTANGLE);
        put(17, AdType.FB_NATIVE_BANNER, AdType.ADMOB_BANNER);
        put(18, AdType.FB_NATIVE_BANNER, AdType.ADMOB_BANNER);
        put(19, AdType.FB_NATIVE_BANNER);
        // 20 enter-app dialog, 21 exit dialog
        put(20, AdType.FB_NATIVE, AdType.ADMOB_MEDIUM_RECTANGLE);
        put(21, AdType.FB_NATIVE, AdType.ADMOB_MEDIUM_RECTANGLE);
    }

    private void put(int placementId, AdType... types) {
        Map<AdType, String> ids = new LinkedHashMap<>();
        for (AdType type : types) {
            String unitId;
            if (type.isFacebook()) {
                unitId = "0_" + placementId;
            } else if (type.isInterstitial()) {
                unitId = ADMOB_INTERSTITIAL_UNIT;
            } else {
                unitId = ADMOB_BANNER_UNIT;
            }
            ids.put(type, unitId);
        }
        unitIds.put(placementId, ids);
    }

    /**
     * Null when the placement has no unit of that type.
     */
    @Override
    public String getAdUnitId(int requestId, AdType adType) {
        Map<AdType, String> ids = unitIds.get(requestId);
        return ids == null ? null : ids.get(adType);
    }

    public List<AdType> getAdTypes(int placementId) {
        Map<AdType, String> ids = unitIds.get(placementId);
        return ids == null ? new ArrayList<AdType>() : new ArrayList<>(ids.keySet());
    }
}
