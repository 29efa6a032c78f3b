/*
 * Fetches a bitmap per address on a background thread and keeps it in a static map for the life of
 * the process, with both static maps guarded by locking on the cache map. The first request for an
 * address starts the download, and later requests while it runs are queued under that address.
 * When it ends, every queued listener is called on the main thread with the one bitmap.
 */
package com.bellavik.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads images off the main thread and keeps them in memory, so each address is fetched once.
 */
public class ImageCache {

    public interface OnResponseListener {
        void onResponse(Bitmap bitmap);
    }

    private static final HashMap<String, Bitmap> cache = new HashMap<>();
    // Listeners of an address whose download is under way: a row bound again while it loads
    // waits for the same download.
    private static final HashMap<String, ArrayList<OnResponseListener>> waiting = new HashMap<>();

    public static void getImage(final String url, final OnResponseListener listener) {
        synchronized (cache) {
            if (cache.containsKey(url)) {
                // A cached hit calls the listener at once, on the caller's own thread, before
                // getImage returns.
                listener.onResponse(cache.get(url));
                return;
            }
            if (waiting.containsKey(url)) {
                waiting.get(url).add(listener);
                return;
            }
            waiting.put(url, new ArrayList<OnResponseListener>());
            waiting.get(url).add(listener);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                final ArrayList<OnResponseListener> listeners;
                synchronized (cache) {
                    // The waiting entry is removed even when decoding failed, so a failed address
                    // has neither entry and the next getImage for it starts a new download.
                    listeners = waiting.remove(url);
                    if (result == null)
                        return;
                    cache.put(url, result);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (OnResponseListener l : listeners)
                            l.onResponse(result);
                    }
                });
            }
        }).start();
    }
}
