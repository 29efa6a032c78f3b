/*
 * Holds the permission name that senders need to reach the activity's push receiver.
 */
package com.bellavik.minutriologa;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.bellavik.minutriologa.permission.C2D_MESSAGE";
    }
}
