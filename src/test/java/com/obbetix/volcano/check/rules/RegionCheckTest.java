package com.obbetix.volcano.check.rules;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.obbetix.base.geo.GeoStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The region check behind MainActivity.checkLicense, through the values GeoStore keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionCheckTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GeoStore geo;

    @Before
    public void setUp() {
        // GeoStore is a process-wide singleton: point it at this test's application.
        geo = GeoStore.getInstance();
        geo.init(app);
    }

    @After
    public void tearDown() {
        geo.saveGeoTime(0);
        geo.saveVpnTime(0);
    }

    @Test
    public void countryCheckWantsAFreshKnownGeoOfTheDevicesCountry() {
        CountryCheck check = new CountryCheck();
        // The locale's country (US here) stands for the device while there is no SIM.
        geo.saveCountryCode("US");
        assertFalse("never looked up", check.isRestrictedRegion(app));
        geo.saveGeoTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertFalse("looked up 25 h ago", check.isRestrictedRegion(app));
        geo.saveGeoTime(System.currentTimeMillis());
        assertTrue(check.isRestrictedRegion(app));

        geo.saveCountryCode("UN");
        assertFalse("unknown country", check.isRestrictedRegion(app));
        geo.saveCountryCode("DE");
        assertFalse("another country", check.isRestrictedRegion(app));
        // The SIM's country comes before the locale's.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("de");
        assertTrue(check.isRestrictedRegion(app));
    }

    @Test
    public void vpnCheckAnswersFromAResultUnderADayOld() {
        geo.saveVpnTime(System.currentTimeMillis());
        geo.saveVpnState(true);
        assertTrue(VpnCheck.hasVpnInterface());
        geo.saveVpnState(false);
        assertFalse(VpnCheck.hasVpnInterface());

        // A day-old result is not used: the interfaces are read and the answer is kept with its time.
        geo.saveVpnTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
        boolean vpn = VpnCheck.hasVpnInterface();
        assertTrue(geo.isVpnFresh());
        assertEquals(vpn, geo.getVpnState());
    }
}
