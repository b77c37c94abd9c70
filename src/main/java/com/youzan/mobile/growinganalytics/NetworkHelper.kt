/*
 * Reports the device's network state: whether the active connection is Wi-Fi, the first
 * non-loopback IP address of a chosen family, and a coarse connection class (Wi-Fi, 2G, 3G, 4G,
 * other mobile or unknown). Each call queries the system afresh and keeps no results between
 * calls. getNetworkType checks Wi-Fi before mobile. For mobile it tries the subtype name first and
 * then falls back to the subtype code tables below, logging each outcome through Logger under the
 * "Network" tag.
 */
package com.youzan.mobile.growinganalytics

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import java.net.NetworkInterface
import java.util.Collections

object NetworkHelper {
    private var TAG = "Network"
    /**
     * The three tables are tested by membership with `in` inside getNetworkType, and a subtype
     * found in none of them is classed as plain MOBILE.
     */
    val NETWROK_2G_TYPES = arrayOf(
            TelephonyManager.NETWORK_TYPE_GPRS,    //1
            TelephonyManager.NETWORK_TYPE_CDMA,   //4
            TelephonyManager.NETWORK_TYPE_EDGE,   //2
            TelephonyManager.NETWORK_TYPE_1xRTT,   //7
            TelephonyManager.NETWORK_TYPE_IDEN   //11
    )
    val NETWORK_3G_TYPES = arrayOf(
            TelephonyManager.NETWORK_TYPE_EVDO_A,  //6
            TelephonyManager.NETWORK_TYPE_UMTS,    //3
            TelephonyManager.NETWORK_TYPE_EVDO_0,  //5
            TelephonyManager.NETWORK_TYPE_HSDPA,   //8
            TelephonyManager.NETWORK_TYPE_HSUPA,   //9
            TelephonyManager.NETWORK_TYPE_HSPA,    //10
            TelephonyManager.NETWORK_TYPE_EVDO_B,  //12
            TelephonyManager.NETWORK_TYPE_EHRPD,   //14
            TelephonyManager.NETWORK_TYPE_HSPAP    //15
    )
    val NETWORK_4G_TYPES = arrayOf(TelephonyManager.NETWORK_TYPE_LTE  //13
    )

    /**
     * Returns null when the permission is missing or the connectivity service is not a
     * ConnectivityManager. Otherwise it returns true only when the active network is both Wi-Fi
     * and connected, and false when there is no active network.
     */
    fun isWifiConnected(context: Context): Boolean? {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        var isWifiConnected: Boolean? = null
        val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (cm != null) {
            val networkinfo = cm.activeNetworkInfo
            isWifiConnected = networkinfo != null && networkinfo.type == ConnectivityManager.TYPE_WIFI && networkinfo.isConnected
        }
        return isWifiConnected
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
     * address of the requested family, judging IPv4 by the absence of a colon in its text. Returns
     * an empty string when nothing matches or enumeration throws.
     */
    fun getIpAddress(useIPv4: Boolean): String {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs = Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        val sAddr = addr.hostAddress
                        val isIPv4 = sAddr.indexOf(":") < 0
                        if (useIPv4) {
                            if (isIPv4) return sAddr
                        } else {
                            if (!isIPv4) {
                                val delim = sAddr.indexOf('%') // drop IPv6 zone suffix
                                // Example: "fe80::1%wlan0" has '%' at index 7, so it becomes
                                // "FE80::1"; an IPv6 address without a zone suffix is only
                                // upper-cased.
                                return if (delim < 0) sAddr.toUpperCase() else sAddr.substring(0, delim).toUpperCase()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    fun getNetworkType(context: Context?): NetworkType {
        if (context == null) return NetworkType.UNKNOWN
        val systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        if (systemService == null || systemService !is ConnectivityManager) return NetworkType.UNKNOWN
        val cm = systemService
        // check wifi
        var wifiNetworkInfo: NetworkInfo?
        var mobileNetworkInfo: NetworkInfo?
        if (Build.VERSION.SDK_INT < 21) {
            // Below API 21 the legacy per-type lookup is used directly.
            wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        } else {
            // Maps every Network to its NetworkInfo and keeps only Wi-Fi and mobile entries; null
            // infos drop out because their safe-call type is null. It then groups by type and
            // takes the first of each group, so a missing type leaves that variable null.
            val allNetworks = cm.allNetworks
            val networkInfoList = allNetworks.indices.map { cm.getNetworkInfo(allNetworks[it]) }
            val flattened = networkInfoList.iterator().asSequence().filter { (it?.type == ConnectivityManager.TYPE_WIFI) || (it?.type == ConnectivityManager.TYPE_MOBILE) }.toList()
                    .groupBy {
                        it.type
                    }

            wifiNetworkInfo = flattened[ConnectivityManager.TYPE_WIFI]?.get(0)
            mobileNetworkInfo = flattened[ConnectivityManager.TYPE_MOBILE]?.get(0)
        }

        return when {
            // Wi-Fi takes priority even when mobile is also connected, and a null info counts as
            // not connected.
            wifiNetworkInfo?.isConnected ?: false// check wifi connection
            -> {
                Logger.d(TAG, "wifi connected")
                NetworkType.WIFI
            }
            mobileNetworkInfo?.isConnected ?: false// check mobile connection
            -> {
                Logger.d(TAG, "mobile connected")
                // The `!!` holds because this branch runs only when mobileNetworkInfo?.isConnected
                // was true. A name such as "WCDMA" gives MOBILE_3G whatever its code is; otherwise
                // a code like NETWORK_TYPE_LTE maps to MOBILE_4G.
                when (mobileNetworkInfo!!.subtypeName.toUpperCase()) {
                    "TD-SCDMA", "WCDMA", "CDMA2000" -> NetworkType.MOBILE_3G
                    else ->
                        // check detail mobile network type
                        when (mobileNetworkInfo.subtype) {
                            in NETWROK_2G_TYPES -> {
                                Logger.d(TAG, "mobile network 2G")
                                NetworkType.MOBILE_2G
                            }
                            in NETWORK_3G_TYPES -> {
                                Logger.d(TAG, "mobile network 3G")
                                NetworkType.MOBILE_3G
                            }
                            in NETWORK_4G_TYPES -> {
                                Logger.d(TAG, "mobile network 4G")
                                NetworkType.MOBILE_4G
                            }
                            else -> NetworkType.MOBILE
                        }
                }
            }
            else -> {
                // No connected Wi-Fi or mobile info gives UNKNOWN, the same result as a null
                // context.
                Logger.d(TAG, "Neither wifi nor mobile connected")
                NetworkType.UNKNOWN
            }
        }
    }
}
