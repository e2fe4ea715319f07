/*
 * Builds the JSON of one ad show or click record: the common device and app fields from
 * CommonParams, then the ad's package, interaction, channel and operation type.
 */
package com.ixbedor.collect.data;

import android.content.Context;

import org.json.JSONObject;

/**
 * An ad show or click record (event 102); adOperaType is "entrance_ad_show" or
 * "entrance_ad_click".
 */
public class AdDataBuilder {
    private Context context;
    private String adPkg;
    private String adInteraction;
    private String channel;
    private String adOperaType;

    /** A short line about the record, for the log. */
    public String logInfo;

    public AdDataBuilder(Context context, String adPkg, String adInteraction, String channel, String adOperaType) {
        this.context = context;
        this.adPkg = adPkg;
        this.adInteraction = adInteraction;
        this.channel = channel;
        this.adOperaType = adOperaType;
        // logInfo is built once here from the raw values, and null ones appear as "null".
        logInfo = adOperaType + " " + adPkg + " " + adInteraction + " " + channel;
    }

    public String build() {
        try {
            JSONObject json = CommonParams.newRecord(context);
            json.put("ad_pkg", adPkg);
            json.put("ad_interaction", adInteraction);
            // Stored as ad_channel, so it does not overwrite the common channel field.
            json.put("ad_channel", channel);
            json.put("ad_opera_type", adOperaType);
            return json.toString();
        } catch (Exception e) {
            // Any failure yields an empty string instead of a record.
            e.printStackTrace();
            return "";
        }
    }
}
