// Stand-in for the Chartboost SDK, which no registry serves: no ad network, interstitials are cached
// per location and "shown" by telling the delegate; nothing of it is ever on screen.
package com.chartboost.sdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<>();

    public static void startWithAppId(Context context, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(String location) {
        cached.add(location);
        if (delegate != null) {
            delegate.didCacheInterstitial(location);
        }
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void showInterstitial(String location) {
        if (cached.remove(location) && delegate != null) {
            delegate.didDisplayInterstitial(location);
        }
    }

    public static boolean onBackPressed() {
        return false;
    }
}
