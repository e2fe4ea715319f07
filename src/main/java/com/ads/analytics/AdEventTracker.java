/*
 * Maps each ad lifecycle step (request, fill, impression, click, error, cache hit and substitute
 * hit) to a fixed event name and forwards it to EventLogger. Every event puts the request ID as a
 * decimal string in the entry slot and the ad type's toString in the category slot. Passing a null
 * ad type throws NullPointerException from toString.
 */
package com.ads.analytics;

import com.ads.eventlog.EventLogger;
import com.adkit.sdk.model.AdType;

public class AdEventTracker {

    /**
     * For example, request ID 42 becomes "42", and a negative ID keeps its minus sign.
     */
    private static String toIdString(int requestId) {
        return String.valueOf(requestId);
    }

    private static final String EVENT_AD_REQUEST = "event_ad_request";

    public static void logRequest(int requestId, AdType adType) {
        EventLogger.logEvent(EVENT_AD_REQUEST, toIdString(requestId), adType.toString());
    }

    private static final String EVENT_AD_FILL = "event_ad_fill";

    public static void logFill(int requestId, AdType adType) {
        EventLogger.logEvent(EVENT_AD_FILL, toIdString(requestId), adType.toString());
    }

    private static final String EVENT_AD_IMPRESSION = "event_ad_impression";

    public static void logImpression(int requestId, AdType adType) {
        EventLogger.logEvent(EVENT_AD_IMPRESSION, toIdString(requestId), adType.toString());
    }

    private static final String EVENT_AD_CLICK = "event_ad_click";

    public static void logClick(int requestId, AdType adType) {
        EventLogger.logEvent(EVENT_AD_CLICK, toIdString(requestId), adType.toString());
    }

    private static final String EVENT_AD_ERROR = "event_ad_error";

    /**
     * Only error events fill the description slot. Error code 3 for request 7 logs entry "7", the
     * type name as category, and desc "3".
     */
    public static void logError(int requestId, AdType adType, int errorCode) {
        EventLogger.logEvent(EVENT_AD_ERROR, toIdString(requestId), adType.toString(), String.valueOf(errorCode));
    }

    private static final String EVENT_AD_HIT_CACHE = "event_ad_hit_cache";

    public static void logCacheHit(int requestId, AdType adType) {
        EventLogger.logEvent(EVENT_AD_HIT_CACHE, toIdString(requestId), adType.toString());
    }

    private static final String EVENT_AD_HIT_SUBSTITUTE = "event_ad_hit_substitute";

    public static void logSubstituteHit(int requestId, AdType adType) {
        EventLogger.logEvent(EVENT_AD_HIT_SUBSTITUTE, toIdString(requestId), adType.toString());
    }

}
