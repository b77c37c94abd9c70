/*
 * Tests NetworkHelper's wifi check, IP address lookup and network classification against
 * Robolectric's shadow ConnectivityManager, which is filled with NetworkInfo objects built here.
 * The helpers build each NetworkInfo, and typeWith replaces every installed network before each
 * classification, so one case never sees the networks of another.
 */
package com.youzan.mobile.growinganalytics;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final ShadowConnectivityManager connectivity =
            shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE));

    /**
     * The NetworkInfo is always marked available and is connected or disconnected as asked. The
     * subtype name is written into its private field by reflection, because newInstance takes no
     * name.
     */
    private static NetworkInfo network(int type, int subtype, String subtypeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, subtype, true, connected);
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        return info;
    }

    private static NetworkInfo mobile(int subtype, String subtypeName) {
        return network(ConnectivityManager.TYPE_MOBILE, subtype, subtypeName, true);
    }

    /**
     * Clearing first keeps earlier calls from leaking in. Each network gets a distinct id from its
     * index, for example 0 and 1 for two networks, so the second does not replace the first.
     */
    private NetworkType typeWith(NetworkInfo... networks) {
        connectivity.clearAllNetworks();
        for (int i = 0; i < networks.length; i++) connectivity.addNetwork(ShadowNetwork.newInstance(i), networks[i]);
        return NetworkHelper.INSTANCE.getNetworkType(application);
    }

    @Test
    public void tellsWhetherWifiIsConnected() {
        // Before ACCESS_NETWORK_STATE is granted, the helper is expected to answer null rather
        // than true or false.
        assertNull(NetworkHelper.INSTANCE.isWifiConnected(application));
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0, "", true));
        assertTrue(NetworkHelper.INSTANCE.isWifiConnected(application));
        connectivity.setActiveNetworkInfo(mobile(TelephonyManager.NETWORK_TYPE_LTE, "LTE"));
        assertFalse(NetworkHelper.INSTANCE.isWifiConnected(application));
    }

    @Test
    public void givesTheFirstAddressOfEachFamily() throws Exception {
        // The addresses come from the machine running the test, so an empty string is accepted, as
        // is any non-loopback address of the asked family.
        String ipv4 = NetworkHelper.INSTANCE.getIpAddress(true);
        assertTrue(ipv4, ipv4.isEmpty() || InetAddress.getByName(ipv4) instanceof Inet4Address && !InetAddress.getByName(ipv4).isLoopbackAddress());
        String ipv6 = NetworkHelper.INSTANCE.getIpAddress(false);
        // An IPv6 result is expected without a "%" zone suffix and in upper case.
        assertFalse(ipv6, ipv6.contains("%") || !ipv6.equals(ipv6.toUpperCase()));
        assertTrue(ipv6, ipv6.isEmpty() || InetAddress.getByName(ipv6) instanceof Inet6Address && !InetAddress.getByName(ipv6).isLoopbackAddress());
    }

    @Test
    public void classifiesTheNetwork() {
        // A null context is expected to classify as UNKNOWN.
        assertEquals(NetworkType.UNKNOWN, NetworkHelper.INSTANCE.getNetworkType(null));
        // A network that is present but disconnected still gives UNKNOWN.
        assertEquals(NetworkType.UNKNOWN, typeWith(network(ConnectivityManager.TYPE_WIFI, 0, "", false)));
        // A connected wifi network wins over connected LTE even though it is listed second.
        assertEquals(NetworkType.WIFI, typeWith(mobile(TelephonyManager.NETWORK_TYPE_LTE, "LTE"),
                network(ConnectivityManager.TYPE_WIFI, 0, "", true)));
        // GPRS named "wcdma" counts as 3G while EDGE counts as 2G, so the subtype name is
        // consulted and not only the subtype code.
        assertEquals(NetworkType.MOBILE_3G, typeWith(mobile(TelephonyManager.NETWORK_TYPE_GPRS, "wcdma")));
        assertEquals(NetworkType.MOBILE_2G, typeWith(mobile(TelephonyManager.NETWORK_TYPE_EDGE, "EDGE")));
        assertEquals(NetworkType.MOBILE_3G, typeWith(mobile(TelephonyManager.NETWORK_TYPE_HSPA, "HSPA")));
        assertEquals(NetworkType.MOBILE_4G, typeWith(mobile(TelephonyManager.NETWORK_TYPE_LTE, "LTE")));
        // NR is expected to give plain MOBILE rather than a numbered generation.
        assertEquals(NetworkType.MOBILE, typeWith(mobile(TelephonyManager.NETWORK_TYPE_NR, "NR")));
    }
}
