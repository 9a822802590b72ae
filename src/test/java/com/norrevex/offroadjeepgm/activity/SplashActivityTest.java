/*
 * Robolectric tests of SplashActivity. Online, it starts the portal screen, and for action id "1"
 * it first sends the push message's deep link to Chrome. Offline, it shows a retry dialog whose
 * button checks the connection again after a 700 ms delay. Each launch uses the package's launcher
 * intent, with push extras added where needed.
 */
package com.norrevex.offroadjeepgm.activity;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norrevex.offroadjeepgm.R;
import com.norrevex.offroadjeepgm.utils.AppUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Intent launchIntent() {
        // Uses the launcher intent the system would build for the app, so push extras ride on a
        // realistic start intent.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.norrevex.offroadjeepgm");
    }

    @Test
    public void onlineOpensPortalAndPushDeepLinkInChrome() {
        // With action id "1" and a deep link, the link must open in Chrome before
        // JeepSimulatorActivity starts.
        Intent launch = launchIntent().putExtra(AppUtility.ACTION_ID, "1").putExtra(AppUtility.DEEP_LINK, "https://news.example/a");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.chrome", browser.getPackage());
        assertEquals(Uri.parse("https://news.example/a"), browser.getData());
        assertEquals(JeepSimulatorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Action id "2" skips the browser, so only the portal screen starts.
        activity = Robolectric.buildActivity(SplashActivity.class, launchIntent().putExtra(AppUtility.ACTION_ID, "2")).setup().get();
        assertEquals(JeepSimulatorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineShowsRetryDialogThatChecksAgainAfter700ms() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launchIntent()).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's title, message and button text must come from the alert string resources.
        assertEquals(activity.getString(R.string.alertTitle), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.alertMsg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button retry = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.alertBtn), retry.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(network);
        retry.performClick();
        // Nothing may start at 699 ms; one more millisecond reaches the 700 ms delay, and the
        // portal screen starts.
        shadowOf(getMainLooper()).idleFor(699, MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(1, MILLISECONDS);
        assertEquals(JeepSimulatorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
