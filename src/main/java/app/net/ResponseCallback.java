/*
 * Adapts OkHttp's Callback to ResponseListener. A transport error becomes onFailure with the
 * exception text, and any HTTP reply becomes onResponse with its success flag (2xx) and body,
 * whatever the status.
 */
package app.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseCallback implements Callback {

    public final ResponseListener callback;

    public ResponseCallback(ResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onFailure(e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        callback.onResponse(response.isSuccessful(), response.body());
    }

}
