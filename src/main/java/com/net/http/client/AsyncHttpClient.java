/*
 * Wraps an OkHttpClient in a small builder: get() returns a RequestBuilder, url sets the target,
 * and enqueue sends a GET on OkHttp's dispatcher. The outcome is turned into a status code and a
 * body string for a ResponseCallback.
 */
package com.net.http.client;

import com.net.http.client.callback.ResponseCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asynchronous GET requests over the given OkHttp client.
 */
public class AsyncHttpClient {
    private final OkHttpClient client;

    public AsyncHttpClient(OkHttpClient client) {
        this.client = client;
    }

    public RequestBuilder get() {
        return new RequestBuilder();
    }

    /**
     * Being an inner class, each builder uses the enclosing client. url must be set before
     * enqueue, because Request.Builder throws on a null URL.
     */
    public class RequestBuilder {
        private String url;

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * A 2xx response goes to onSuccess, any other to onFailure, both with the body text.
         */
        public void enqueue(final ResponseCallback callback) {
            Request request = new Request.Builder().url(url).get().build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(0, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    // The body is read fully into a string before close, since it cannot be read
                    // after the response is closed. A missing body becomes "".
                    String content = body != null ? body.string() : "";
                    response.close();
                    // isSuccessful covers codes 200 to 299, so a 404 reaches onFailure with the
                    // error page as content.
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.code(), content);
                    } else {
                        callback.onFailure(response.code(), content);
                    }
                }
            });
        }
    }
}
