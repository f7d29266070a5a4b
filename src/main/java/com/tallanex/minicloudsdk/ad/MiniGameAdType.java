/*
 * Tags every AdStatusListener event and error with the kind of ad.
 */
package com.tallanex.minicloudsdk.ad;

public enum MiniGameAdType {
    AD_TYPE_BANNER,
    AD_TYPE_INTERSTITIAL,
    AD_TYPE_REWARDED_VIDEO,
    AD_TYPE_CROSS_PROMOTION,
    AD_TYPE_FLOAT_AD
}
