/*
 * Looks up the device's advertising ID on a background thread and reports it once, as a GET query
 * parameter, to a postback endpoint. updateCountry sets country and countryCheckEnabled, and
 * fetchAndSendGaid uses both to decide whether to report, so call it first; without that call the
 * flag stays false and no country gate applies. The static instance and context must be set before
 * any static method here runs, because none checks them for null. prefs keeps a flag under each
 * GAID the server acknowledged, so a GAID already acknowledged is skipped on later calls.
 */
package app.gaid;

import app.net.HttpClientHolder;
import app.net.ResponseCallback;
import app.net.ResponseListener;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.os.ConfigurationCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.tallanex.minicloudsdk.utils.SpUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GaidReporter {

    public static volatile GaidReporter instance;

    public String gaid = "";
    public String country = "";

    public static Context context;
    public SpUtils prefs;
    public final List<String> supportedCountries = Arrays.asList("IN", "ID", "PK", "BD");
    public boolean countryCheckEnabled = false;

    /**
     * Country comes from the SIM if that is present, else the network, else the first system
     * locale, always uppercased; for example, locale US with SIM "in" gives IN. When the check is
     * disabled, country keeps its previous value and only the flag is cleared.
     */
    public static void updateCountry(boolean countryCheckEnabled) {
        if (countryCheckEnabled) {
            // The SIM country, or else the network country, overrides the locale country
            instance.country = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getCountry().toUpperCase();
            Log.d("MiniGameSdk", "Flat locale country:" + instance.country);

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountryIso = tm.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountryIso)) {
                instance.country = simCountryIso.toUpperCase();
                Log.d("MiniGameSdk", "Flat simCountryIso:" + instance.country);
            } else {
                String networkCountryIso = tm.getNetworkCountryIso();
                if (!TextUtils.isEmpty(networkCountryIso)) {
                    instance.country = networkCountryIso.toUpperCase();
                    Log.d("MiniGameSdk", "Flat networkCountryIso:" + instance.country);
                }
            }
        }

        instance.countryCheckEnabled = countryCheckEnabled;
    }

    /**
     * The checks run in a fixed order: already acknowledged, then country, then validity. Any
     * failure only logs and returns, and nothing retries until the next call. getAdvertisingIdInfo
     * blocks and must not run on the main thread, which is why startGaidReport runs this method on
     * a new thread.
     */
    public static void fetchAndSendGaid() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

            instance.gaid = adInfo.getId();
            Log.d("MiniGameSdk", "Flat gaid:" + instance.gaid);

            if (instance.prefs.getBoolean(instance.gaid)) {
                Log.e("MiniGameSdk", "Flat this gaid is send before");
                return;
            }

            if (instance.countryCheckEnabled && !instance.supportedCountries.contains(instance.country)) {
                Log.e("MiniGameSdk", "Flat country not support");
                return;
            }

            if (!instance.isGaidValid()) {
                Log.e("MiniGameSdk", "Flat gaid not available");
                return;
            }

            instance.sendGaid();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            // If Play services is missing or fails, the attempt ends here with only a log, and
            // gaid keeps its previous value.
            Log.d("MiniGameSdk", "Flat get gaid failed error:" + e.toString());
            e.printStackTrace();
        }
    }

    public static void startGaidReport() {
        new Thread(GaidReporter::fetchAndSendGaid).start();
    }

    /**
     * The request is enqueued on the shared OkHttp client and the listener runs later on an OkHttp
     * thread, so this method returns before any reply arrives.
     */
    public final void sendGaid() {
        Log.d("MiniGameSdk", "Flat sendGaidToFlat gaid:" + gaid);

        ResponseListener callback = new ResponseListener() {
            @Override
            public void onResponse(boolean isSuccess, ResponseBody responseBody) {
                if (isSuccess) {
                    if (responseBody != null) {
                        try {
                            String body = responseBody.string();
                            Log.d("MiniGameSdk", "Flat sendGaIdToFlat success responseBody:" + body);

                            JSONObject originData = new JSONObject(body);
                            // A missing or non-numeric status gives -1, which leaves the GAID
                            // unmarked so a later call sends it again.
                            int status = originData.optInt("status", -1);

                            if (status == 1) {
                                prefs.put(gaid, true);
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.d("MiniGameSdk", "Flat sendGaIdToFlat failed");
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Log.d("MiniGameSdk", "Flat sendGaIdToFlat onFailure errorMessage:" + errorMessage);
            }
        };

        String httpUrl = "https://pb.postback.example/api/tracker/tracking/post_back";
        HttpUrl parseUrl = HttpUrl.parse(httpUrl);
        // HttpUrl.parse returns null for a malformed URL; in that case nothing is sent and no
        // callback runs.
        if (parseUrl != null) {
            HttpUrl.Builder urlBuilder = parseUrl.newBuilder();
            urlBuilder.addQueryParameter("gaid", gaid);
            Request request = new Request.Builder().get().url(urlBuilder.build()).build();
            HttpClientHolder.instance.client.newCall(request).enqueue(new ResponseCallback(callback));
        }
    }

    public final boolean isGaidValid() {
        // A GAID made only of zeros and dashes is not usable
        if (!TextUtils.isEmpty(gaid)) {
            // Removing every 0 and dash leaves only the other characters. For example,
            // 00000000-0000-0000-0000-000000000000 becomes empty and fails, while any other digit
            // or letter passes. A null or empty gaid fails at once.
            String replaceString = gaid.replaceAll("0", "").replaceAll("-", "");
            Log.d("MiniGameSdk", "Flat check gaid replace string:" + replaceString);
            if (replaceString.length() != 0) {
                return true;
            }
        }
        return false;
    }
}
