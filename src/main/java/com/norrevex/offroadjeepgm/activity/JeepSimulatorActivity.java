/*
 * Shows a full-screen WebView only after a background connectivity check passes, and otherwise
 * shows an error layout whose button repeats the check. A successful check calls loadView, which
 * sets up the WebView, attaches the Adjust web bridge and loads a remote page with the device id
 * as its query. When a page finishes loading, the push token is handed to the page's sendToken
 * script. Link taps decide where the user goes next: http links stay in the WebView, links with
 * the app's own scheme open as external intents, and any other link is handed to MainActivity
 * through AppUtility.DMS_URL. The isStop flag, set in onStop and cleared in onResume, holds back
 * those launches while the activity is not visible.
 */
package com.norrevex.offroadjeepgm.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.webbridge.AdjustBridge;
import com.norrevex.offroadjeepgm.R;
import com.norrevex.offroadjeepgm.utils.AppUtility;

import java.net.InetAddress;

public class JeepSimulatorActivity extends AppCompatActivity {
    WebView wvJeepSimulator;
    LinearLayout layoutError;
    Button alertBtn;
    Context context;
    private String token;
    /**
     * True from onStop until the next onResume; app-scheme launches wait while it is set.
     */
    private boolean isStop = false;
    /**
     * Bound to the main looper, so delayed launch retries run on the UI thread, and onDestroy can
     * drop them all at once.
     */
    private Handler handler;
    private final String AdjustToken = "YOUR_ADJUST_APP_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jeep_simulator);
        context = this;
        handler = new Handler(Looper.getMainLooper());
        initGlobal();
    }

    public void initGlobal() {
        alertBtn = findViewById(R.id.alertBtn);
        layoutError = findViewById(R.id.layoutError);
        wvJeepSimulator = findViewById(R.id.wvJeepSimulator);
        // The retry button starts a new check each time it is tapped; each passing check calls
        // loadView again, which reloads the page.
        alertBtn.setOnClickListener(view -> {
            CheckConnection checkConnection = new CheckConnection();
            checkConnection.execute();
        });

        CheckConnection checkConnection = new CheckConnection();
        checkConnection.execute();
    }

    public void loadView() {

        wvJeepSimulator.getSettings().setDomStorageEnabled(true);
        wvJeepSimulator.getSettings().setJavaScriptEnabled(true);
        wvJeepSimulator.setWebChromeClient(new WebChromeClient());
        wvJeepSimulator.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The token is read when each page finishes, not once, so a token that arrives
                // later is still sent.
                token = AppUtility.getFCMToken(JeepSimulatorActivity.this);
                if (token == null || token.isEmpty()) {
                    // With no token, a javascript: URL is built, and the missing token goes into
                    // the string as is.
                    wvJeepSimulator.loadUrl("javascript:sendToken('" + token + "','" + AdjustToken + "');");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    wvJeepSimulator.evaluateJavascript("sendToken('" + token + "','" + AdjustToken + "');", value -> {});
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https pages itself.
                if (url.startsWith("http")) {
                    return false;
                }

                if (url.startsWith(context.getResources().getString(R.string.app_scheme) + "://")) {
                    // The query becomes the next portal address; for example "<scheme>://open?a=b"
                    // gives "a=b", while a link with no query leaves PORTAL_URL unchanged.
                    String deeplink = Uri.parse(url).getQuery();

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));

                    if (deeplink != null && !deeplink.equals("")) {
                        AppUtility.PORTAL_URL = deeplink;
                        AppUtility.UNITY_ADS_IS_VISIBLE = false;
                    }

                    if (!isStop) {
                        startActivity(i);
                        finish();
                    } else {
                        // Wait until the activity is visible again before launching
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isStop) {
                                    startActivity(i);
                                    finish();
                                } else {
                                    handler.postDelayed(this, 1000);
                                }
                            }
                        }, 1000);
                    }

                } else {
                    // Other links are not loaded here; MainActivity.readExtra opens DMS_URL and
                    // then clears it.
                    AppUtility.DMS_URL = url;
                    Intent intent = new Intent(JeepSimulatorActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Returning true stops the WebView from loading every link that reaches this
                // point.
                return true;
            }
        });

        // The bridge is registered after the WebViewClient is set and before the first load, so
        // the page can reach it.
        AdjustBridge.registerAndGetInstance(getApplication(), wvJeepSimulator);

        try {
            wvJeepSimulator.loadUrl("https://content.example/com.norrevex.offroadjeepgm.html" + "?" + AppUtility.getDeviceIdFromDevice(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The bridge is released while the activity is hidden; onResume registers it again, but
        // only after a stop.
        AdjustBridge.unregister();
        isStop = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isStop) {
            isStop = false;
            AdjustBridge.registerAndGetInstance(getApplication(), wvJeepSimulator);
        }
    }

    @Override
    protected void onDestroy() {
        AdjustBridge.unregister();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public class CheckConnection extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            Boolean isConnected = false;

            // An active network is not enough; a DNS lookup of a fixed host must also succeed.
            if (activeNetwork != null && cm.getActiveNetworkInfo().isConnected()) {
                try {
                    InetAddress ipAddr = InetAddress.getByName("google.com");
                    // Any lookup that returns without throwing counts as connected; a failed
                    // lookup throws and is caught below.
                    isConnected = !ipAddr.equals("");
                } catch (Exception e) {
                    isConnected = false;
                }
            }
            return isConnected;
        }

        @Override
        protected void onPostExecute(Boolean isConnected) {
            super.onPostExecute(isConnected);

            if (isConnected) {
                wvJeepSimulator.setVisibility(View.VISIBLE);
                layoutError.setVisibility(View.GONE);
                loadView();
            } else {
                wvJeepSimulator.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
            }
        }
    }

}
