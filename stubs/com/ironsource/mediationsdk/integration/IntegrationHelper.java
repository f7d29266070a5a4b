// Stand-in for the IronSource ad SDK (not served by any registry): plain, lets the project's code run.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        // Checks nothing and only logs one fixed line, unlike IronSource's helper, which inspects
        // the integrated adapters and logs what it finds.
        Log.i("IntegrationHelper", "IronSource stand-in: no mediation adapters are integrated");
    }
}
