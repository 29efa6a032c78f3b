package com.bellavik.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads images off the main thread and keeps them in memory, so each address is fetched once.
 */
public class ImageCache {

    public interface OnResponseListener {
        void onResponse(Bitmap bitmap);
    }

    private static final HashMap<String, Bitmap> cache = new HashMap<>();

    public static void getImage(final String url, final OnResponseListener listener) {
        synchronized (cache) {
            if (cache.containsKey(url)) {
                listener.onResponse(cache.get(url));
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap == null)
                        return;
                    synchronized (cache) {
                        cache.put(url, bitmap);
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
