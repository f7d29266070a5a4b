/*
 * Converts dp to px with the system display density and rounds: 10 dp at density 2.625 gives 26.25
 * + 0.5, which truncates to 26.
 */
package com.tallanex.minicloudsdk.utils;

import android.content.res.Resources;

public class DensityUtil {

    public static int dp2Px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
