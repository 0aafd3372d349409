// Stand-in for the Unity Ads SDK, which no registry serves: no ad network; once initialized, the
// game's placements are ready, and showing one tells the listeners that it started and finished.
package com.unity3d.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
    }

    /**
     * The placements set up for the game.
     */
    private static final String[] PLACEMENTS = {"Interstitial_Android"};

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static boolean initialized;

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
        for (String placementId : PLACEMENTS) {
            for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
                listener.onUnityAdsReady(placementId);
            }
        }
    }

    public static boolean isReady(String placementId) {
        if (!initialized) {
            return false;
        }
        for (String placement : PLACEMENTS) {
            if (placement.equals(placementId)) {
                return true;
            }
        }
        return false;
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            return;
        }
        for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
