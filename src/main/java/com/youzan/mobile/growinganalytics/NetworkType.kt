/*
 * Lists connection kinds, with mobile split by generation and an unknown fallback.
 */
package com.youzan.mobile.growinganalytics

enum class NetworkType {
    UNKNOWN, WIFI, MOBILE, MOBILE_2G, MOBILE_3G, MOBILE_4G
}
