package com.ixbedor.collect.data;

import android.content.Context;
import android.text.TextUtils;

import com.ixbedor.device.DeviceInfo;
import com.ixbedor.utils.DeviceUtils;

/**
 * The XML body of an event-41 upload. The text passed in (a report line such as
 * "40_adjust : ...") becomes its content; no text gives "" and nothing is sent. The XML is one
 * line, since it is also sent as the vlog header.
 */
public class XmlDataBuilder {
    private Context context;
    private String content;

    public XmlDataBuilder(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    public String build() {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><stat>"
                + element("log_id", "41")
                + element("pkg", context.getPackageName())
                + element("version_name", DeviceInfo.getAppVersionName(context))
                + element("version_code", String.valueOf(DeviceUtils.getVersionCode(context)))
                + element("country", DeviceUtils.getCountryCode(context))
                + element("android_id", DeviceUtils.getAndroidId(context))
                + element("time", String.valueOf(System.currentTimeMillis()))
                + element("content", content)
                + "</stat>";
    }

    private static String element(String name, String value) {
        return "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                case '\n': sb.append("&#10;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
