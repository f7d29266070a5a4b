/*
 * Tells whether a package is installed by asking PackageManager for its info: success means
 * installed, and NameNotFoundException means not installed.
 */
package com.tallanex.minicloudsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallCheckUtils {

    public static boolean checkInstallStatus(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
