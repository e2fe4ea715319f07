package com.obbetix.volcano.check.rules;

import android.content.Context;

import com.ixbedor.utils.DeviceUtils;
import com.obbetix.base.geo.GeoStore;

/**
 * Region check behind the premium entries: the region must be established before they are shown.
 */
public class CountryCheck {

    /**
     * True when a geo lookup under 24 h old gave a country code and it is the device's own country
     * (SIM, else locale). An unknown ("UN"), stale or different country fails.
     */
    public boolean isRestrictedRegion(Context context) {
        GeoStore geoStore = GeoStore.getInstance();
        if (!geoStore.isGeoFresh()) {
            return false;
        }
        String geoCountry = geoStore.getCountryCode();
        return !"UN".equals(geoCountry) && geoCountry.equalsIgnoreCase(DeviceUtils.getCountryCode(context));
    }
}
