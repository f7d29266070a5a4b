/*
 * Receives a request's outcome: either a transport error message, or the HTTP success flag with
 * the body.
 */
package app.net;

import okhttp3.ResponseBody;

public interface ResponseListener {

    void onFailure(String errorMessage);

    void onResponse(boolean isSuccess, ResponseBody responseBody);

}
