package com.ixbedor.collect.model;

import android.content.Context;

import com.ixbedor.collect.url.TrackingUrlBuilder;

/**
 * An Adjust install attribution. referrer holds "utm_source=...&utm_campaign=...&key_channel=...
 * &key_click_id=..."; it is uploaded in the same form as a Play install referrer.
 */
public class AttributionRecord {
    private Context context;

    public String referrer;

    public AttributionRecord(Context context) {
        this.context = context;
    }

    public String toUploadString() {
        TrackingUrlBuilder builder = new TrackingUrlBuilder(context);
        builder.referrer = referrer;
        return builder.build();
    }
}
