/*
 * Lists games read from a bundled JSON asset in a two-column grid, with an auto-scrolling image
 * carousel above it. Before building the UI, readExtra opens any link that JeepSimulatorActivity
 * left in AppUtility.DMS_URL. Unity Ads starts only when AppUtility.UNITY_ADS_IS_VISIBLE is set:
 * this activity listens for the SDK, and the banner shows once the "banner" placement is ready.
 * Games load in GetGamesData: the asset is parsed off the UI thread, then onPostExecute fills the
 * full list, picks up to five carousel items, and builds both the pager and the grid adapter. A
 * Timer moves the carousel every five seconds until onDestroy cancels it.
 */
package com.norrevex.offroadjeepgm.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norrevex.offroadjeepgm.R;
import com.norrevex.offroadjeepgm.adapter.GamesAdapter;
import com.norrevex.offroadjeepgm.adapter.ImageViewAdapter;
import com.norrevex.offroadjeepgm.model.GamesData;
import com.norrevex.offroadjeepgm.utils.AppUtility;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements IUnityAdsListener {

    LinearLayout adsBanner, layoutError;
    TextView txtErrorMsg;
    private RecyclerView rvGamesView;
    /**
     * Static, so it holds the last adapter built in any instance until it is replaced.
     */
    public static GamesAdapter gamesAdapter;
    ArrayList<GamesData> gamesDataArrayList = new ArrayList<>();
    /**
     * Holds the carousel subset chosen in GetGamesData.onPostExecute, which has at most five
     * items.
     */
    ArrayList<GamesData> dataArrayList = new ArrayList<>();
    ImageViewAdapter imageViewAdapter;
    private ViewPager imgViewPager;
    private int[] layouts;
    SpringDotsIndicator springDotsIndicator;
    GridLayoutManager mLayoutManager;
    String jsonFile = "games.json";
    /**
     * Index of the next carousel page; the Update runnable wraps it to 0.
     */
    int currentPage = 0;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before the layout is used, so a pending link opens on top of this screen as soon as
        // it is created.
        readExtra();

        adsBanner = findViewById(R.id.adsBanner);
        imgViewPager = findViewById(R.id.imgViewPager);

        if (AppUtility.UNITY_ADS_IS_VISIBLE) {
            UnityAds.addListener(this);
            // With an SDK that is already initialised, the banner is shown at once; otherwise
            // onUnityAdsReady shows it after initialisation.
            if (!UnityAds.isInitialized()) {
                UnityAds.initialize(MainActivity.this, "YOUR_UNITY_GAME_ID", false);
            } else {
                showBanner();
            }
        }

        initGlobal();
    }

    private void initGlobal() {
        layoutError = findViewById(R.id.layoutError);
        rvGamesView = findViewById(R.id.rvGamesView);
        mLayoutManager = new GridLayoutManager(this, 2);
        rvGamesView.setLayoutManager(mLayoutManager);

        txtErrorMsg = findViewById(R.id.txtErrorMsg);

        // Without a network the games list is never loaded, and the carousel timer is never
        // started.
        if (AppUtility.isNetworkAvailable(this)) {
            new MainActivity.GetGamesData().execute();
        } else {
            txtErrorMsg.setText(getString(R.string.alertTitle));
            layoutError.setVisibility(View.VISIBLE);
            rvGamesView.setVisibility(View.GONE);
        }
    }

    private void setLayouts(ArrayList<GamesData> homeImg) {
        // Five slots match the at most five carousel items; slots beyond the list size stay 0.
        layouts = new int[5];
        for (int i = 0; i < homeImg.size(); i++) {
            layouts[i] = R.layout.item_view_pager;
            if (i == 5) {
                break;
            }
        }

        imageViewAdapter = new ImageViewAdapter(this, homeImg, layouts);
        imgViewPager.setAdapter(imageViewAdapter);
        imgViewPager.addOnPageChangeListener(pageChangeListener);

        springDotsIndicator = findViewById(R.id.dotsIndicator);
        springDotsIndicator.setViewPager(imgViewPager);

        /***
         * Auto Scroll View Pager
         */

        final Handler handler = new Handler(Looper.getMainLooper());
        // Wraps before advancing; with 3 items the pages shown are 0, 1, 2, 0, 1, and so on.
        final Runnable Update = () -> {
            if (currentPage == homeImg.size()) {
                currentPage = 0;
            }
            imgViewPager.setCurrentItem(currentPage++, true);
        };

        // The Timer runs on its own thread, so each tick only posts Update to the main handler,
        // where the ViewPager may be touched.
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 500, 5000);
    }

    private void loadGamesList() {
        // Built after the JSON has been appended to gamesDataArrayList, so the grid shows the full
        // list.
        gamesAdapter = new GamesAdapter(gamesDataArrayList, this);
        rvGamesView.setAdapter(gamesAdapter);
        gamesAdapter.notifyDataSetChanged();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public class GetGamesData extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObject;
            try {
                // Any read or parse failure returns null, and onPostExecute then shows an empty
                // list.
                jsonObject = AppUtility.loadJSONFromAsset(MainActivity.this, jsonFile);
            } catch (Exception e) {
                return null;
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            if (jsonObject != null) {
                try {
                    // Only an "Array" key that is present and not null is read; any other JSON
                    // leaves the list unchanged.
                    if (jsonObject.has("Array") && !jsonObject.isNull("Array")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Array");
                        ArrayList<GamesData> gamesDataList = GamesData.getContentList(jsonArray);
                        gamesDataArrayList.addAll(gamesDataList);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // set home page view data.
            int i = 0;
            // Walks down from size - 4 and stops before index 0, taking at most five items; with
            // 10 games it takes indices 6, 5, 4, 3, 2, with 5 games only index 1, and with 4 or
            // fewer none.
            for (int index = gamesDataArrayList.size() - 4; index > 0; index--) {
                dataArrayList.add(gamesDataArrayList.get(index));
                i++;
                if (i == 5) {
                    break;
                }
            }
            setLayouts(dataArrayList);
            // set games page list view data
            loadGamesList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /***********************
     ***********************
     * DeepLinks Manager
     */

    private void readExtra() {
        // DMS_URL holds the link that JeepSimulatorActivity did not load itself; an empty value
        // means there is nothing to open.
        if (!AppUtility.DMS_URL.equals("")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(AppUtility.DMS_URL));
                startActivity(intent);
            } catch (Exception e) {
                try {
                    String deeplink = Uri.parse(AppUtility.DMS_URL).getQuery();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(deeplink));
                    startActivity(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Cleared whatever the outcome, so the link opens once only.
            AppUtility.DMS_URL = "";
        }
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

    @Override
    public void onUnityAdsReady(String placementId) {
        showBanner();
    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added again on every resume; onDestroy removes it.
        UnityAds.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnityAds.removeListener(this);
        if (timer != null) {
            timer.cancel();
        }
    }
}
