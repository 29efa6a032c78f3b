/*
 * Robolectric shadow that replaces GraphRequest.createConnection, so Facebook SDK requests open a
 * plain JDK connection.
 */
package com.bellavik.minutriologa;

import com.facebook.GraphRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Test host shim: the Facebook SDK asks its connection for chunked streaming even on a GET, which
 * Android's HTTP stack ignores and the JDK's refuses. This opens the connection without that.
 */
@Implements(GraphRequest.class)
public class ShadowGraphRequest {

    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws IOException {
        // Sets only the User-Agent; method, timeouts and streaming mode stay at the connection's
        // defaults, so a GET goes out without chunked mode.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", "FBAndroidSDK");
        return connection;
    }
}
