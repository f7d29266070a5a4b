/*
 * Process-wide holder for the OkHttp client that sendGaid uses; both instance and client must be
 * assigned before any request is enqueued.
 */
package app.net;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

    public volatile static HttpClientHolder instance;

    public OkHttpClient client;
}
