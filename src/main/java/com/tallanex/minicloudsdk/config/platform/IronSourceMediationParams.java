/*
 * Gson fills each flag from the ironsource.mediation_params object. The flags are boxed Booleans,
 * so an absent key stays null rather than becoming false. The tests check that an unconfigured
 * flag adds no metadata entry at all, while configured flags are sent as strings.
 */
package com.tallanex.minicloudsdk.config.platform;

/**
 * Consent metadata for the mediated networks. A flag left out of the config stays null, which
 * means not configured.
 */
public class IronSourceMediationParams {
    private Boolean is_child_directed;
    private Boolean consent_coppa_adcolony;
    private Boolean consent_age_restricted_applovin;
    private Boolean consent_coppa_admob;
    private Boolean consent_gdpr_admob;
    private Boolean consent_coppa_pangle;
    private Boolean consent_coppa_unityads;
    private Boolean consent_coppa_yahoo;
    /**
     * These two are strings rather than flags; the tests expect one of them to be sent unchanged
     * as its text value.
     */
    private String facebook_cache_flag;
    private String content_rating_admob;

    public Boolean isIs_child_directed() {
        return is_child_directed;
    }

    public Boolean isConsent_coppa_adcolony() {
        return consent_coppa_adcolony;
    }

    public Boolean isConsent_age_restricted_applovin() {
        return consent_age_restricted_applovin;
    }

    public Boolean isConsent_coppa_admob() {
        return consent_coppa_admob;
    }

    public Boolean isConsent_gdpr_admob() {
        return consent_gdpr_admob;
    }

    public Boolean isConsent_coppa_pangle() {
        return consent_coppa_pangle;
    }

    public Boolean isConsent_coppa_unityads() {
        return consent_coppa_unityads;
    }

    public Boolean isConsent_coppa_yahoo() {
        return consent_coppa_yahoo;
    }

    public String getFacebook_cache_flag() {
        return facebook_cache_flag;
    }

    public String getContent_rating_admob() {
        return content_rating_admob;
    }
}
