/*
 * Builds the JSON of one operation record: the common device and app fields, then the operation
 * type, impression code and click position.
 */
package com.ixbedor.collect.data;

import android.content.Context;

import org.json.JSONObject;

/**
 * An operation record (event 101).
 */
public class OperaDataBuilder {
    private Context context;
    private int operaType;
    private String impCode;
    private String clickXy;

    public OperaDataBuilder(Context context, int operaType, String impCode, String clickXy) {
        this.context = context;
        this.operaType = operaType;
        this.impCode = impCode;
        this.clickXy = clickXy;
    }

    public String build() {
        try {
            JSONObject json = CommonParams.newRecord(context);
            // opera_type goes in as a number and the other two go in as strings.
            json.put("opera_type", operaType);
            json.put("imp_code", impCode);
            json.put("click_xy", clickXy);
            return json.toString();
        } catch (Exception e) {
            // On any failure, the record becomes an empty string.
            e.printStackTrace();
            return "";
        }
    }
}
