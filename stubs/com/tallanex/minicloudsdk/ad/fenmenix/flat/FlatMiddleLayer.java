// Stand-in for the Flat float-ad network front (not served by any registry, and nothing in the code
// shows it): no Flat ad can load, so none is ever ready and there is nothing to hide.
package com.tallanex.minicloudsdk.ad.fenmenix.flat;

public class FlatMiddleLayer {
    public static boolean isFlatAdReady() {
        return false;
    }

    public static void hideFlatAd() {
    }
}
