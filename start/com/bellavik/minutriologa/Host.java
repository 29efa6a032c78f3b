/*
 * Prepares a run before MainActivity is built. It starts the StubServer on the given feed text and
 * default page size, aims the Facebook SDK and APIURL.SUBSCRIBE at that server, and runs
 * Firebase's init provider. waitFor is the polling loop callers use to let background work finish.
 */
package com.bellavik.minutriologa;

import com.facebook.FacebookSdk;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import stub.StubServer;

/**
 * What the Android host and the build would do for a run here, shared by the start and the tests:
 * Firebase's init provider, and the stand-in server that the Facebook SDK and the subscribe
 * address are pointed at.
 */
public class Host {

    public static StubServer start(String feedJson, int limit) throws Exception {
        StubServer server = new StubServer(feedJson, new File(System.getProperty("stub.data"), "images"),
                limit, new File(System.getProperty("stub.keystore")));
        // domain() is localhost:port, which the SDK puts after "graph.", matching the HOST that
        // base() uses.
        FacebookSdk.setFacebookDomain(server.domain());
        APIURL.SUBSCRIBE = server.base() + "/subscribe?email=";
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.bellavik.minutriologa.firebaseinitprovider");
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Each round drains the main looper, checks, then sleeps 20 ms so other threads can post;
        // a timeout returns false rather than throwing.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (condition.call())
                return true;
        }
        return false;
    }
}
