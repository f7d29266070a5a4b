/*
 * Filled by Gson from each fenmenix_params entry. ad_id is kept as a string so one field serves
 * both kinds of id; the four ints read 0 when their keys are absent.
 */
package com.tallanex.minicloudsdk.config.platform;

/**
 * One float ad: its id (an int for AdFly, the placement key for OkSpin) and its size and position
 * as percentages of the screen.
 */
public class FenmeNixParams {
    private String ad_id;
    private int percentage_width;
    private int percentage_height;
    private int percentage_x;
    private int percentage_y;

    public String getAd_id() {
        return ad_id;
    }

    public int getPercentage_width() {
        return percentage_width;
    }

    public int getPercentage_height() {
        return percentage_height;
    }

    public int getPercentage_x() {
        return percentage_x;
    }

    public int getPercentage_y() {
        return percentage_y;
    }
}
