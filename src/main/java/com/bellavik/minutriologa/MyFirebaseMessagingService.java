/*
 * Turns each incoming push into a broadcast of RECIVEACTION whose "value" extra is the data's
 * clave entry, or null when the message has none.
 */
package com.bellavik.minutriologa;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Hands each push message's "clave" text to MainActivity's receiver.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static String RECIVEACTION = "com.bellavik.minutriologa.RECIVE_MESSAGE";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent intent = new Intent(RECIVEACTION);
        intent.putExtra("value", remoteMessage.getData().get("clave"));
        // Only receivers holding the app's own C2D_MESSAGE permission receive it.
        sendBroadcast(intent, Manifest.permission.C2D_MESSAGE);
    }
}
