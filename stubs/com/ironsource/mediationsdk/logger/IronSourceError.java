// Stand-in for the IronSource ad SDK (not served by any registry): plain, lets the project's code run.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int ERROR_CODE_NOT_INITIALIZED = 1;
    public static final int ERROR_CODE_NO_INTERSTITIAL = 2;
    public static final int ERROR_CODE_NO_REWARDED_VIDEO = 3;
    public static final int ERROR_CODE_BANNER_DESTROYED = 4;

    /**
     * Code and message have no getters here, unlike IronSource's error, which offers getErrorCode
     * and getErrorMessage.
     */
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
