package com.obbetix.volcano.check.rules;

import com.obbetix.base.geo.GeoStore;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Tells whether a VPN tunnel is up.
 */
public class VpnCheck {

    /**
     * A result kept in GeoStore under 24 h old answers, as a fresh geo does for the geo lookup.
     * Otherwise looks for an interface that is up and named like a tunnel (tun, ppp, pptp) and keeps
     * the result with its time; when the interfaces cannot be read, the last kept result answers.
     */
    public static boolean hasVpnInterface() {
        GeoStore geoStore = GeoStore.getInstance();
        if (geoStore.isVpnFresh()) {
            return geoStore.getVpnState();
        }
        try {
            boolean vpn = false;
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                    String name = networkInterface.getName();
                    if (networkInterface.isUp()
                            && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                        vpn = true;
                        break;
                    }
                }
            }
            geoStore.saveVpnState(vpn);
            geoStore.saveVpnTime(System.currentTimeMillis());
            return vpn;
        } catch (SocketException e) {
            return geoStore.getVpnState();
        }
    }
}
