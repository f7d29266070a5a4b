// Stand-in for the OkSpin ad SDK (not served by any registry): plain, lets the project's code run.
package com.spin.ok.gp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.spin.ok.gp.utils.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OkSpin {
    public interface SpinListener {
        void onInitSuccess();

        void onInitFailed(Error error);

        void onIconReady(String placement);

        void onIconLoadFailed(String placement, Error error);

        void onIconShowFailed(String placement, Error error);

        void onIconClick(String placement);

        void onInteractiveOpen(String placement);

        void onInteractiveOpenFailed(String placement, Error error);

        void onInteractiveClose(String placement);

        void onOfferWallOpen(String placement);

        void onOfferWallOpenFailed(String placement, Error error);

        void onOfferWallClose(String placement);
    }

    public static SpinListener listener;
    public static Context context;
    public static String appKey;
    public static boolean initialized;
    public static final Set<String> readyPlacements = new HashSet<>();
    public static final Map<String, ImageView> iconViews = new HashMap<>();

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void setListener(SpinListener spinListener) {
        listener = spinListener;
    }

    public static void initSDK(Context ctx, String key) {
        context = ctx;
        appKey = key;
        initialized = !TextUtils.isEmpty(key);
        readyPlacements.clear();
        iconViews.clear();
        post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(key)) {
                listener.onInitFailed(new Error(Error.CODE_APP_KEY_EMPTY, "appKey is empty"));
            } else {
                listener.onInitSuccess();
            }
        });
    }

    // Error messages keep the shape "placement <key> ...": the caller reads the key as the second word.
    public static void loadIcon(String placement) {
        post(() -> {
            if (!initialized) {
                if (listener != null) {
                    listener.onIconLoadFailed(placement, new Error(Error.CODE_NOT_INITIALIZED,
                            "placement " + placement + " not initialized"));
                }
            } else if (TextUtils.isEmpty(placement)) {
                if (listener != null) {
                    listener.onIconLoadFailed(placement, new Error(Error.CODE_PLACEMENT_EMPTY,
                            "placement " + placement + " is empty"));
                }
            } else {
                // Any non-empty placement becomes ready at once with nothing downloaded, and
                // showIcon then gives a plain orange square, unlike the OkSpin SDK, which fetches
                // the icon's image before reporting it ready.
                readyPlacements.add(placement);
                if (listener != null) {
                    listener.onIconReady(placement);
                }
            }
        });
    }

    public static boolean isIconReady(String placement) {
        return readyPlacements.contains(placement);
    }

    public static View showIcon(String placement) {
        if (!isIconReady(placement)) {
            return null;
        }
        ImageView icon = iconViews.get(placement);
        if (icon == null) {
            int size = Math.round(60 * context.getResources().getDisplayMetrics().density);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.rgb(255, 152, 0));
            drawable.setSize(size, size);
            icon = new ImageView(context);
            icon.setImageDrawable(drawable);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post(() -> {
                        SpinListener current = listener;
                        if (current != null) {
                            current.onIconClick(placement);
                            // Open and close fire back to back with nothing shown in between,
                            // unlike the OkSpin SDK, which opens its interactive page and reports
                            // the close only when the user leaves it.
                            current.onInteractiveOpen(placement);
                            current.onInteractiveClose(placement);
                        }
                    });
                }
            });
            iconViews.put(placement, icon);
        }
        return icon;
    }
}
