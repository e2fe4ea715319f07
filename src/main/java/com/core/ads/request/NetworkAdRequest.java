package com.core.ads.request;

import android.content.Context;

/**
 * One ad request of one network and format. The requestId is the placement the ad is for.
 */
public interface NetworkAdRequest {

    void load(Context context, int requestId);

}
