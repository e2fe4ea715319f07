package com.net.http.client.callback;

/**
 * Receives the status code and body of an AsyncHttpClient request, on OkHttp's callback thread.
 * A request that gets no response reports status 0 and the error message.
 */
public interface ResponseCallback {
    void onSuccess(int statusCode, String content);

    void onFailure(int statusCode, String content);
}
