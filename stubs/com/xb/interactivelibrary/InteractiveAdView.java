// Stand-in for the AdFly interactive ad SDK (not served by any registry): plain, lets the project's code run.
package com.xb.interactivelibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.FrameLayout;

import com.xb.interactivelibrary.callback.InitCallback;

/**
 * Fakes the SDK: init posts its result to the main thread and succeeds for any non-empty key, and
 * showAd only paints placeholders into existing ImageView children.
 */
public class InteractiveAdView extends FrameLayout {
    public static final int INIT_ERROR_APP_KEY_EMPTY = 1;

    public static String appKey;
    public static boolean initialized;

    public InteractiveAdView(Context context) {
        super(context);
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void init(Context context, String key, InitCallback callback) {
        appKey = key;
        postToMain(() -> {
            initialized = !TextUtils.isEmpty(key);
            if (callback == null) {
                return;
            }
            if (initialized) {
                callback.initSuccess();
            } else {
                callback.initFailure(INIT_ERROR_APP_KEY_EMPTY, "appKey is empty");
            }
        });
    }

    // Loads only after init succeeded: each ImageView child gets a placeholder and a click listener.
    public void showAd(int adId) {
        // initialized is set only inside init's posted runnable, so showAd called before that
        // runnable runs does nothing.
        if (!initialized) {
            return;
        }
        postToMain(() -> {
            int size = Math.round(60 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ImageView) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(Color.rgb(76, 175, 80));
                    drawable.setSize(size, size);
                    ((ImageView) child).setImageDrawable(drawable);
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("InteractiveAdView", "AdFly stand-in: ad " + adId + " clicked, nothing to open");
                        }
                    });
                }
            }
        });
    }
}
