/*
 * Process-wide singleton that fetches the Google Play Services advertising ID on the calling
 * thread. Each failure is logged at debug level and turned into a fixed fallback string, so no
 * exception reaches the caller.
 */
package com.ixbedor.device;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdProvider {
    private static final String TAG = "com.ixbedor.b.a";

    private Context context;
    private static AdvertisingIdProvider instance;

    /**
     * Synchronized on the class, so concurrent first calls build one instance. The context given
     * on the first call is kept for all later calls.
     */
    public static synchronized AdvertisingIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new AdvertisingIdProvider(context);
        }

        return instance;
    }

    private AdvertisingIdProvider(Context context) {
        this.context = context;
    }

    /**
     * 同步方法。
     */
    public String getAdvertisingId() {

        AdvertisingIdClient.Info info = null;
        try {
            // This call blocks, and from the main thread it throws IllegalStateException. That
            // exception is caught below and yields the fallback.
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.d(TAG, "GooglePlayServicesNotAvailableException", e);
        } catch (GooglePlayServicesRepairableException e) {
            Log.d(TAG, "GooglePlayServicesRepairableException", e);
        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException", e);
        } catch (IOException e) {
            Log.d(TAG, "IOException", e);
        } catch (Exception e) {
            Log.d(TAG, "Exception", e);
        }
        if (info != null) {
            return info.getId();
        } else {
            // Callers can compare against this value to tell that no ID was obtained.
            return "UNABLE-TO-RETRIEVE";
        }
    }

}
