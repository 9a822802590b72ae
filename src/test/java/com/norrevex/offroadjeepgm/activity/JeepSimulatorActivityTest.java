/*
 * Robolectric tests of JeepSimulatorActivity, the WebView portal screen. They cover the retry
 * after a failed connection check, a content URL that carries the device id, and the AdjustBridge
 * interface being added and later removed. They also check the Firebase token passed to the page
 * once it finishes loading, and how the client routes plain, app and market links.
 */
package com.norrevex.offroadjeepgm.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrevex.offroadjeepgm.R;
import com.norrevex.offroadjeepgm.utils.AppUtility;
import com.norrevex.offroadjeepgm.utils.FCMService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JeepSimulatorActivityTest {

    @Before
    public void setUp() {
        // Runs AsyncTask work on the calling thread, so any such task started during setup
        // completes before the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Fixes ANDROID_ID, which AppUtility.getDeviceIdFromDevice reads, so the exact loaded URL
        // can be asserted.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
    }

    private static ActivityController<JeepSimulatorActivity> start() {
        ActivityController<JeepSimulatorActivity> controller = Robolectric.buildActivity(JeepSimulatorActivity.class).setup();
        // Drains work posted to the main thread so the screen has settled before a test inspects
        // it.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    @Test
    public void failedCheckShowsRetryThenPortalLoadsWithBridge() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes AppUtility.isNetworkAvailable return false; the original
        // network is kept so the retry can restore it.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<JeepSimulatorActivity> controller = start();
        JeepSimulatorActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.wvJeepSimulator);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutError).getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, the retry button must hide the error layout, show the WebView and
        // load the portal.
        activity.findViewById(R.id.alertBtn).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutError).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        // The expected URL is the content host, then the package name plus ".html", then the
        // device id from setUp as the query.
        assertEquals("https://content.example/com.norrevex.offroadjeepgm.html?device42", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("AdjustBridge"));

        // Back must not finish the portal screen, and pausing then stopping it must take the
        // AdjustBridge interface out of the WebView.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        controller.pause().stop();
        assertNull(shadowOf(web).getJavascriptInterface("AdjustBridge"));
    }

    @Test
    public void finishedPageGetsTheFirebaseToken() {
        // Stores the token through the service's own path, so the page can only receive it by way
        // of the shared preferences.
        Robolectric.setupService(FCMService.class).onNewToken("token-1");
        WebView web = start().get().findViewById(R.id.wvJeepSimulator);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The token is passed into a sendToken call in the page, with the Adjust app token as the
        // second argument.
        assertEquals("sendToken('token-1','YOUR_ADJUST_APP_TOKEN');", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void portalLinksStayOrOpenTheAppLinkOrTheGamesHome() {
        JeepSimulatorActivity activity = start().get();
        WebView web = activity.findViewById(R.id.wvJeepSimulator);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An ordinary https link returns false, so the WebView loads it itself and no activity
        // starts.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://content.example/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // For an app link whose query is a URL, the part after "?" becomes PORTAL_URL, ads are
        // turned off, the link is opened as intent data that resolves to MainActivity, and the
        // portal screen finishes.
        String link = "offroadjeepgm://portal?https://portal.example/home";
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        assertEquals("https://portal.example/home", AppUtility.PORTAL_URL);
        assertFalse(AppUtility.UNITY_ADS_IS_VISIBLE);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(link, opened.getDataString());
        assertEquals(MainActivity.class.getName(),
                activity.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        assertTrue(activity.isFinishing());

        // A market link is stored in DMS_URL and control passes to MainActivity, which the other
        // test shows opening that URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=game"));
        assertEquals("market://details?id=game", AppUtility.DMS_URL);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appLinkWaitsWhileTheScreenIsStopped() {
        ActivityController<JeepSimulatorActivity> controller = start();
        WebView web = controller.get().findViewById(R.id.wvJeepSimulator);
        // An app link that arrives while the screen is stopped must not start anything, even three
        // seconds later.
        controller.pause().stop();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "offroadjeepgm://portal?x"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // After restart and resume, the held link must start within one second, and the screen
        // must then finish.
        controller.restart().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("offroadjeepgm://portal?x", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertTrue(controller.get().isFinishing());
    }
}
