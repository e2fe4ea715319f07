package com.ixbedor.collect.data;

import android.content.Context;

import com.ixbedor.device.AdvertisingIdProvider;
import com.ixbedor.utils.DeviceUtils;

import org.json.JSONObject;

/**
 * The user/device profile record (event 19). build() blocks on the advertising id, so it runs off
 * the main thread.
 */
public class UserDataBuilder {
    private Context context;

    public UserDataBuilder(Context context) {
        this.context = context;
    }

    public String build() {
        try {
            JSONObject json = CommonParams.newRecord(context);
            json.put("gaid", AdvertisingIdProvider.getInstance(context).getAdvertisingId());
            json.put("resolution", DeviceUtils.getScreenResolution(context));
            json.put("sim_operator", DeviceUtils.getSimOperator(context));
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
