/*
 * Builds a solid GradientDrawable whose corners can be rounded on the left side, the right side or
 * both.
 */
package com.tallanex.minicloudsdk.utils;

import android.graphics.drawable.GradientDrawable;

public class ShapeDrawableUtils {

    /**
     * A filled rectangle with rounded left and/or right corners. The size is set only when width
     * and height are both above 0.
     */
    public static GradientDrawable getRectAngleGradientDrawable(int radius, int color, int width, int height,
                                                                boolean roundLeft, boolean roundRight) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // With radius 8 and only roundLeft set, the array becomes {8, 8, 0, 0, 0, 0, 8, 8}, so
        // only the top-left and bottom-left corners are rounded.
        float left = roundLeft ? radius : 0;
        float right = roundRight ? radius : 0;
        // top-left, top-right, bottom-right, bottom-left, each as an x and y radius
        drawable.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
        // With no size set, the intrinsic width and height stay -1, and the drawable fills
        // whatever bounds it is given.
        if (width > 0 && height > 0) {
            drawable.setSize(width, height);
        }
        return drawable;
    }
}
