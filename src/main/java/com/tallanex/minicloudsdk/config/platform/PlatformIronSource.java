/*
 * Holds the IronSource app key, the banner placement and the consent params. The tests expect a
 * banner_gravity of "top" to pin the banner to the top, and any other value to pin it to the
 * bottom.
 */
package com.tallanex.minicloudsdk.config.platform;

/**
 * The "ironsource" part of the bundled config, filled by Gson.
 */
public class PlatformIronSource {
    private String appkey;
    private String banner_gravity;
    private IronSourceMediationParams mediation_params;

    public String getAppkey() {
        return appkey;
    }

    public String getBanner_gravity() {
        return banner_gravity;
    }

    public IronSourceMediationParams getMediation_params() {
        return mediation_params;
    }
}
