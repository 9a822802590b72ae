/*
 * Holds app-wide static state and helpers. The state is the DMS and portal URLs plus an
 * ads-visible flag and counter, which the tests set, reset and check. The helpers cover the
 * connection check, the device id, the Firebase token that FCMService stores, loading JSON from
 * assets, and showing Unity Ads banners and videos.
 */
package com.norrevex.offroadjeepgm.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Scanner;

public class AppUtility {
    public static String DMS_URL = "";
    public static String PORTAL_URL = "";
    public static boolean UNITY_ADS_IS_VISIBLE = true;
    public static int ADS_COUNTER = 0;

    // Keys of a push message's data, handed to SplashActivity as extras.
    public static final String ACTION_ID = "action_id";
    public static final String DEEP_LINK = "deep_link";

    /**
     * The private preferences file name and key are shared with FCMService, which writes the token
     * that getFCMToken reads.
     */
    static final String PREFS = "app_prefs";
    static final String FCM_TOKEN = "fcm_token";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network and a network that is not connected both give false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static String getDeviceIdFromDevice(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getFCMToken(Context context) {
        // Returns an empty string until FCMService has stored a token.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(FCM_TOKEN, "");
    }

    public static JSONObject loadJSONFromAsset(Context context, String fileName) throws IOException, JSONException {
        try (Scanner scanner = new Scanner(context.getAssets().open(fileName), "UTF-8")) {
            // The \A delimiter matches only the start of the input, so next() returns the whole
            // file as one token. On an empty file next() throws NoSuchElementException.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    public static void BannerAdsView(Activity activity, LinearLayout adsBanner) {
        // 320 by 50 is the banner size in dp, and the banner uses the "banner" placement.
        BannerView bannerView = new BannerView(activity, "banner", new UnityBannerSize(320, 50));
        bannerView.load();
        // Old children are removed first, so calling this again leaves a single banner in the
        // layout.
        adsBanner.removeAllViews();
        adsBanner.addView(bannerView);
        adsBanner.setVisibility(View.VISIBLE);
    }

    public static void VideoAdsView(Activity activity) {
        // When the "video" placement is not ready, nothing is shown and nothing is kept for later.
        if (UnityAds.isReady("video")) {
            UnityAds.show(activity, "video");
        }
    }
}
