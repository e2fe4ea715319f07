package com.obbetix.volcano.check.rules;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbetix.volcano.AppContext;

/**
 * The app's own record of what the user paid for and how the user came, kept in preferences across
 * launches. A new user has paid for nothing.
 */
public class PaidUserCheck {

    private static SharedPreferences getPrefs() {
        return AppContext.get().getSharedPreferences("paid_user_sp", Context.MODE_PRIVATE);
    }

    /**
     * A paid user sees no ads: a running subscription or the remove-ads purchase.
     */
    public static boolean isPaid() {
        return isSubUser() || isRemoveAds();
    }

    public static boolean isSubUser() {
        return getPrefs().getBoolean("sub_user", false);
    }

    public static boolean isRemoveAds() {
        return getPrefs().getBoolean("remove_ads", false);
    }

    /**
     * productId is the subscription's product, or null when the subscription has ended.
     */
    public static void setSubscription(boolean subscribed, String productId) {
        getPrefs().edit().putBoolean("sub_user", subscribed).putString("sub_product_id", productId).apply();
    }

    public static void setRemoveAds(boolean removeAds) {
        getPrefs().edit().putBoolean("remove_ads", removeAds).apply();
    }

    /**
     * Whether the install came from a paid campaign (true) or was organic (false).
     */
    public static void setBuyUser(boolean buyUser) {
        getPrefs().edit().putBoolean("buy_user", buyUser).apply();
    }

    /**
     * The campaign network of the install, e.g. "fb" or "adwords".
     */
    public static void setUserType(String userType) {
        getPrefs().edit().putString("user_type", userType).apply();
    }
}
