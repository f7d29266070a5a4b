// Stand-in for the IronSource ad SDK (not served by any registry): plain, lets the project's code run.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
