// Stand-in for the IronSource ad SDK (not served by any registry): plain, lets the project's code run.
package com.ironsource.mediationsdk.impressionData;

// This stand-in never reports impressions, so the data carries no fields.
public class ImpressionData {
    @Override
    public String toString() {
        return "ImpressionData{}";
    }
}
