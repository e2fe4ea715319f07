/*
 * Returns the constant "0" as the ID for any context.
 */
package com.ixbedor.utils;

import android.content.Context;

public class IdPlaceholder {
    public static String getId(Context context) {
        return "0";
    }
}
