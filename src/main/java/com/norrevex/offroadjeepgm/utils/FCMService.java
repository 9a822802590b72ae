/*
 * Saves each new Firebase messaging token in the app's private preferences, where
 * AppUtility.getFCMToken reads it; apply writes asynchronously, and the newest token replaces any
 * earlier one.
 */
package com.norrevex.offroadjeepgm.utils;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FCMService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        getSharedPreferences(AppUtility.PREFS, MODE_PRIVATE).edit().putString(AppUtility.FCM_TOKEN, token).apply();
    }
}
