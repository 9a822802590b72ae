/*
 * Stand-in for the Unity Ads SDK, which no registry serves: initialize marks the SDK initialized and its
 * placements ready and tells each added listener; show tells the listeners that the ad started and finished.
 * No ad is fetched or played, and no error is reported.
 */
package com.unity3d.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { COMPLETED }

    public enum UnityAdsError {}

    private static final List<String> PLACEMENTS = Arrays.asList("banner", "video");
    private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();
    private static boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
        for (String placementId : PLACEMENTS) {
            for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
                listener.onUnityAdsReady(placementId);
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Ready as soon as initialized, unlike Unity Ads, which waits for the placement's ad to load.
     */
    public static boolean isReady(String placementId) {
        return initialized && PLACEMENTS.contains(placementId);
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static void show(Activity activity, String placementId) {
        for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
