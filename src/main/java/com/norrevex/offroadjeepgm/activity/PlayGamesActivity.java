/*
 * Plays one game page in a WebView, with the address taken from the "Content" intent extra. The
 * banner shows only when the "banner" ad placement is ready, and is hidden otherwise. The back key
 * walks the page history, and every second back press, counted in the shared
 * AppUtility.ADS_COUNTER, shows a video ad and closes the screen. The WebView is paused and
 * resumed with the activity, and is cleared and destroyed in onDestroy.
 */
package com.norrevex.offroadjeepgm.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.norrevex.offroadjeepgm.R;
import com.norrevex.offroadjeepgm.utils.AppUtility;
import com.unity3d.ads.UnityAds;

public class PlayGamesActivity extends AppCompatActivity {

    private String link = null;
    private WebView playGamesView;
    LinearLayout adsBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_games);

        readExtra();
        initGlobal();
    }

    private void readExtra() {
        if (getIntent().hasExtra("Content")) {
            // link is set only when the extra is present and not null; otherwise it keeps its
            // initial null.
            if (getIntent().getExtras().getString("Content") != null)
                link = getIntent().getExtras().getString("Content");
        }
    }

    /**
     * Initialise Global Data..
     * for setup UI View.
     */
    public void initGlobal() {
        adsBanner = findViewById(R.id.adsBanner);
        // Banner Ads Manager........
        showBanner();

        playGamesView = findViewById(R.id.playGamesView);
        // Cookies are accepted for the whole process through the shared CookieManager, not only
        // for this WebView.
        CookieManager.getInstance().setAcceptCookie(true);
        playGamesView.getSettings().setJavaScriptEnabled(true);
        // The wide viewport and overview mode together fit a page built for a wider screen to the
        // width of the view.
        playGamesView.getSettings().setUseWideViewPort(true);
        playGamesView.getSettings().setLoadWithOverviewMode(true);
        playGamesView.getSettings().setDomStorageEnabled(true);
        playGamesView.getSettings().setPluginState(WebSettings.PluginState.ON);
        playGamesView.setWebChromeClient(new WebChromeClient());
        playGamesView.setVisibility(View.VISIBLE);
        playGamesView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The page loads only after all settings and the client are in place, so they apply to the
        // first request.
        playGamesView.loadUrl(link);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pausing and resuming the WebView with the activity stops its work while the screen is
        // hidden.
        playGamesView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        playGamesView.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {

            // The counter is a field of AppUtility, not of this activity, so presses made in
            // earlier game sessions count too.
            AppUtility.ADS_COUNTER += 1;
            // On the second press the ad is shown, the count goes back to 0 and the screen closes,
            // even if the page still has history.
            if (AppUtility.ADS_COUNTER == 2) {
                AppUtility.VideoAdsView(PlayGamesActivity.this);
                AppUtility.ADS_COUNTER = 0;
                finish();
            } else {
                if (playGamesView.canGoBack()) {
                    playGamesView.goBack();
                } else {
                    finish();
                }
            }
            // The back key is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A blank page is loaded before destroy so that the game page stops its work.
        playGamesView.loadUrl("about:blank");
        playGamesView.destroy();
    }

    /***********************
     ***********************
     * Banner Ads Manager
     */

    private void showBanner() {
        if (UnityAds.isReady("banner")) {
            AppUtility.BannerAdsView(this, adsBanner);
        } else {
            adsBanner.setVisibility(View.GONE);
        }
    }


}
