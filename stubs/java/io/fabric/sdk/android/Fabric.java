/*
 * Stand-in for Fabric, the crash-reporting host, which no registry serves. It starts nothing and
 * reports nothing; it only lets the app's Fabric.with(context, new Crashlytics()) run.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Ignores context and kits, where Fabric's own with sets the kits up.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
