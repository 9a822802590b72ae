/*
 * Robolectric tests of MainActivity, the games home, and of PlayGamesActivity. They cover the grid
 * and slider filled from game data, the error layout when offline, and opening DMS_URL while
 * hiding banners when ads are off. They also check that taps open a game by its link, that back
 * first navigates the game's history and then closes it with a video ad every second close, and
 * that the slider stops once the home is closed. AppUtility's static fields outlive a single test,
 * so setUp resets them before each one.
 */
package com.norrevex.offroadjeepgm.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norrevex.offroadjeepgm.R;
import com.norrevex.offroadjeepgm.utils.AppUtility;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // An empty DMS_URL means nothing is opened at start, and a true UNITY_ADS_IS_VISIBLE lets
        // banners appear.
        AppUtility.DMS_URL = "";
        AppUtility.UNITY_ADS_IS_VISIBLE = true;
        AppUtility.ADS_COUNTER = 0;
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void onlineFillsGridSliderDotsAndBanner() {
        MainActivity activity = start();
        // The data gives six grid items and two slider pages, and the dots indicator must be
        // attached to that same two-page pager.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.rvGamesView)).getAdapter().getItemCount());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.imgViewPager)).getAdapter().getCount());
        assertEquals(2, ((SpringDotsIndicator) activity.findViewById(R.id.dotsIndicator)).getPager().getCount());
        // Ads are on by default, so the banner layout's first child must be a BannerView.
        assertTrue(((LinearLayout) activity.findViewById(R.id.adsBanner)).getChildAt(0) instanceof BannerView);
    }

    @Test
    public void offlineShowsTheErrorInsteadOfTheGrid() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, AppUtility.isNetworkAvailable reports offline during start.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.alertTitle), ((TextView) activity.findViewById(R.id.txtErrorMsg)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutError).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvGamesView).getVisibility());
    }

    @Test
    public void setDmsUrlIsOpenedAndAdsTurnedOffShowNoBanner() {
        // A set DMS_URL must be opened with ACTION_VIEW during start, and with ads off the banner
        // layout must stay empty.
        AppUtility.DMS_URL = "market://details?id=game";
        AppUtility.UNITY_ADS_IS_VISIBLE = false;
        MainActivity activity = start();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("market://details?id=game"), opened.getData());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adsBanner)).getChildCount());
        // A second start opens nothing, so the first start must have used up DMS_URL.
        assertNull(shadowOf(start()).getNextStartedActivity());

        // With checkActivities on, starting an intent that no activity handles throws. A URL with
        // an unhandled scheme must therefore be skipped without crashing start.
        shadowOf(activity.getApplication()).checkActivities(true);
        AppUtility.DMS_URL = "nohandler:game";
        assertNull(shadowOf(start()).getNextStartedActivity());
    }

    @Test
    public void tappingAGameInTheGridOrSliderOpensItsPage() {
        MainActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.rvGamesView);
        // Creates and binds row 0 directly, so the tap does not depend on the grid being laid out.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayGamesActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("https://games.example/mountain-climb", game.getStringExtra("Content"));

        ViewPager slider = activity.findViewById(R.id.imgViewPager);
        ((View) slider.getAdapter().instantiateItem(slider, 0)).performClick();
        assertEquals("https://games.example/mud-racer", shadowOf(activity).getNextStartedActivity().getStringExtra("Content"));

        // Feeding the captured intent back in checks that PlayGamesActivity loads the "Content"
        // extra as its URL.
        PlayGamesActivity play = Robolectric.buildActivity(PlayGamesActivity.class, game).setup().get();
        assertEquals("https://games.example/mountain-climb", shadowOf((WebView) play.findViewById(R.id.playGamesView)).getLastLoadedUrl());
    }

    @Test
    public void backInAGameGoesBackOrClosesAndEverySecondShowsAVideo() {
        List<String> shown = new ArrayList<>();
        // Records each ad start so the test can count how many videos were shown.
        UnityAds.addListener(new IUnityAdsListener() {
            public void onUnityAdsReady(String placementId) {}
            public void onUnityAdsStart(String placementId) { shown.add(placementId); }
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {}
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {}
        });
        // Initializing makes the "video" placement ready, which AppUtility.VideoAdsView requires
        // before it shows anything.
        UnityAds.initialize(null, "YOUR_UNITY_GAME_ID", true);
        Intent game = new Intent().putExtra("Content", "https://games.example/a");
        PlayGamesActivity play = Robolectric.buildActivity(PlayGamesActivity.class, game).setup().get();
        assertTrue(((LinearLayout) play.findViewById(R.id.adsBanner)).getChildAt(0) instanceof BannerView);
        WebView web = play.findViewById(R.id.playGamesView);
        // Two history entries let the WebView go back exactly once.
        shadowOf(web).pushEntryToHistory("https://games.example/a");
        shadowOf(web).pushEntryToHistory("https://games.example/a/level-2");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first back goes back in the WebView, consumes the key, and neither finishes the
        // screen nor shows a video.
        assertTrue(play.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(play.isFinishing());
        assertTrue(shown.isEmpty());
        // With no history left, the second back closes the game and shows one "video" ad.
        play.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(List.of("video"), shown);
        assertTrue(play.isFinishing());

        // ADS_COUNTER is not reset for the new game screen, so its single close shows no video and
        // the count stays at one.
        play = Robolectric.buildActivity(PlayGamesActivity.class, game).setup().get();
        play.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(play.isFinishing());
        assertEquals(1, shown.size());
    }

    @Test
    public void upClosesTheGamesHomeAndStopsItsSlider() throws Exception {
        var home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = home.get();
        // The up button (android.R.id.home) must be handled and must finish the games home.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
        shadowOf(getMainLooper()).idle();
        // After the activity is destroyed, the test sleeps 5.6 s in real time and drains the
        // looper; if the slider were still advancing itself, currentPage would have moved.
        home.pause().stop().destroy();
        int page = activity.currentPage;
        Thread.sleep(5600);
        shadowOf(getMainLooper()).idle();
        assertEquals(page, activity.currentPage);
    }
}
