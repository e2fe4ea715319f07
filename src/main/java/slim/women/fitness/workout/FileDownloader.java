/*
 * Downloads a URL into a file in the background through one shared OkHttp client, and reports no
 * result to the caller. downloadFile checks the file, builds a GET request and enqueues it, and
 * OkHttp then calls onFailure or onResponse on its own worker thread. On a successful response the
 * body is streamed straight into the file. Any error while writing is logged, and onResponse
 * always closes the response.
 */
package slim.women.fitness.workout;

import com.obbetix.base.Logger;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileDownloader {

    private static OkHttpClient getClient(){
        return ClientHolder.client;
    }

    public void downloadFile(String url, final File file){
        if (file == null) {
            throw new IllegalArgumentException("file should not be null");
        }
        Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .build();

        Call call = FileDownloader.getClient().newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                return;
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // An error page is not the file; it is dropped like a network failure.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    BufferedSource bodySource = response.body().source();
                    // Okio.sink(File) opens the file for writing from the start, so an existing
                    // file is overwritten.
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    try {
                        sink.writeAll(bodySource);
                    } finally {
                        sink.close();
                    }
                } catch (Throwable e) {
                    Logger.show(e.toString());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * The holder idiom creates the client on the first getClient call, and class initialization
     * makes that thread-safe.
     */
    private static final class ClientHolder {
        private static OkHttpClient client = new OkHttpClient();
    }
}
