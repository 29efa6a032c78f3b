/*
 * Runs one HTTP request on a new thread, reads the whole reply body as UTF-8 text, and posts the
 * response code and text to the main looper, where the subclass's onResult receives them. Each
 * execute call starts a separate request.
 */
package com.bellavik.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request off the main thread; onResult runs on the main thread with the body as text,
 * or null when the request failed.
 */
public abstract class AsyncRequestString {

    private final String method, url;

    /** context is the caller's; the request itself needs none. */
    public AsyncRequestString(String method, String url, Context context) {
        this.method = method;
        this.url = url;
    }

    public abstract void onResult(int responseCode, String response);

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 stays when the connection fails before any response code is read.
                int code = -1;
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    // HttpURLConnection's getInputStream throws for an error status such as 404,
                    // so such a reply reaches onResult as (404, null): the code is kept, the body
                    // is not.
                    code = connection.getResponseCode();
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                    in.close();
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into finals so the posted Runnable can capture them.
                final int responseCode = code;
                final String response = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(responseCode, response);
                    }
                });
            }
        }).start();
    }
}
