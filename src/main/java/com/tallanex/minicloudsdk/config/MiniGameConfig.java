/*
 * Maps the bundled JSON asset onto this class with Gson, which fills the private fields by name,
 * so each field name must match its JSON key. read is the only way in; MiniGameSdk.init calls it
 * first and stops if it throws.
 */
package com.tallanex.minicloudsdk.config;

import android.content.Context;

import com.google.gson.Gson;
import com.tallanex.minicloudsdk.config.platform.FenmeNixParams;
import com.tallanex.minicloudsdk.config.platform.PlatformCrossPromotion;
import com.tallanex.minicloudsdk.config.platform.PlatformIronSource;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The SDK's settings, bundled as assets/mini_game_config.json.
 */
public class MiniGameConfig {
    public static final String CONFIG_FILE = "mini_game_config.json";

    private PlatformIronSource ironsource;
    private PlatformCrossPromotion cross_promotion;
    // Float ad platform: adFly/OkSpin/flat
    private String fenmenix_type;
    private String fenmenix_app_key;
    /**
     * Starts empty, so an absent key leaves an empty list rather than null.
     */
    private ArrayList<FenmeNixParams> fenmenix_params = new ArrayList<>();
    // Sends the GAID only from the supported countries
    private boolean gaid_country_check;

    public static MiniGameConfig read(Context context) throws IOException {
        // The asset is read as UTF-8, and try-with-resources closes the reader whether parsing
        // succeeds or throws. A missing file raises the IOException that init catches.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, MiniGameConfig.class);
        }
    }

    public PlatformIronSource getIronsource() {
        return ironsource;
    }

    public PlatformCrossPromotion getCross_promotion() {
        return cross_promotion;
    }

    public String getFenmenix_type() {
        return fenmenix_type;
    }

    public String getFenmenix_app_key() {
        return fenmenix_app_key;
    }

    public ArrayList<FenmeNixParams> getFenmenix_params() {
        return fenmenix_params;
    }

    public boolean isGaid_country_check() {
        return gaid_country_check;
    }
}
