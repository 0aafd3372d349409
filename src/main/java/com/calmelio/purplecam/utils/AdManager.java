/*
 * Shows interstitial ads from up to three ad networks (AppLovin MAX, Unity Ads and Chartboost) in
 * a priority order that can be set at runtime. setOrder takes a comma-separated list of network
 * identifiers, stores it as the order and initializes each named network. showInterstitialDynamic
 * then walks that order, shows the first network that has an ad ready, and asks each network it
 * passes over to load one. AppLovin reloads its interstitial after every hide or display failure
 * and retries failed loads with growing delays. The show methods expect setOrder to have
 * initialized the matching network first.
 */
package com.calmelio.purplecam.utils;

import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AdManager {
    private static final String APLOVIN_ID = "YOUR_APPLOVIN_AD_UNIT_ID";
    private static final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
    private static final String UNITY_PROJECT_ID = "YOUR_UNITY_PROJECT_ID";
    private static final String CHARTBOOST_APPID = "YOUR_CHARTBOOST_APP_ID";
    private static final String CHARTBOOST_APPSIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
    /**
     * These identifiers are the only strings matched in setOrder and showInterstitialDynamic.
     */
    private static final String IDENT_APPLOVIN = "applovin";
    private static final String IDENT_UNITYADS = "unityads";
    private static final String IDENT_CHARTBOOST = "chartboost";

    /**
     * This default order is used until setOrder replaces it. Entries that match none of the three
     * identifiers are skipped by both loops.
     */
    private String[] order = new String[]{IDENT_APPLOVIN, IDENT_UNITYADS, IDENT_CHARTBOOST};

    private MaxInterstitialAd aplovinInterstitialAd;
    /**
     * Number of AppLovin load failures in a row. A successful load resets it to 0, and it is used
     * as the exponent for the retry delay.
     */
    private int aplovinRetryAttempt;

    private AppCompatActivity activity;

    public AdManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    private void initUnityAds() {

        Timber.d("initUnityAds");

        IUnityAdsListener unityAdsListener = new IUnityAdsListener() {

            @Override
            public void onUnityAdsReady(String s) {
                Timber.d("UnityAds onUnityAdsReady %s", s);
            }

            @Override
            public void onUnityAdsStart(String s) {
                Timber.d("UnityAds onUnityAdsStart");
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                Timber.d("UnityAds onUnityAdsFinish %s", s);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Timber.d("UnityAds onUnityAdsError %s", s);
            }
        };

        UnityAds.addListener(unityAdsListener);
        // Registers the listener before initializing. The third argument turns off test mode.
        UnityAds.initialize(activity, UNITY_GAME_ID, false);
    }

    private void initAplovin() {
        // The mediation provider is set before initializeSdk. The interstitial is created only in
        // the init callback, so aplovinInterstitialAd stays null until AppLovin reports that it is
        // initialized.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Timber.d("AppLovin %s", "onSdkInitialized");
                initAppLovinInterstitialAd();
            }
        });
    }

    private void initAppLovinInterstitialAd() {
        aplovinInterstitialAd = new MaxInterstitialAd(APLOVIN_ID, activity);
        aplovinInterstitialAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Timber.d("aplovin onAdExpanded");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Timber.d("aplovin onAdCollapsed");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Timber.d("aplovin onAdLoaded");
                aplovinRetryAttempt = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Timber.d("aplovin onAdLoadFailed");
                aplovinRetryAttempt++;
                // The delay is 2^min(6, attempts) seconds. The first failure waits 2 s, the second
                // 4 s, and the sixth and every later one 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, aplovinRetryAttempt)));

                // A Handler built with no arguments posts to the looper of the thread that runs
                // this callback, so the retry load runs on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        aplovinInterstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Timber.d("aplovin onAdDisplayFailed");
                // Starts a fresh load after a failed display so that a later show call can find an
                // ad ready.
                aplovinInterstitialAd.loadAd();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Timber.d("aplovin onAdDisplayed");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Timber.d("aplovin onAdClicked");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Timber.d("aplovin onAdHidden");
                // Each ad is loaded for a single showing, so the next one is loaded as soon as
                // this one closes.
                aplovinInterstitialAd.loadAd();
            }
        });

        // Load the first ad
        aplovinInterstitialAd.loadAd();
    }

    private void initChartBoost() {
        Chartboost.startWithAppId(activity.getApplicationContext(), CHARTBOOST_APPID, CHARTBOOST_APPSIGNATURE);
        Chartboost.setDelegate(new ChartboostDelegate() {

            @Override
            public boolean shouldRequestInterstitial(String location) {
                Timber.d("Chartboost SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));
                // Returning true from both should-callbacks lets Chartboost request and display
                // interstitials at any location.
                return true;
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                Timber.d("Chartboost SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null"));
                return true;
            }

            @Override
            public void didCacheInterstitial(String location) {
                Timber.d("Chartboost DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                Timber.d("Chartboost Interstitial failed to load at " + location + " with error: " + error.name());
            }


            @Override
            public void willDisplayInterstitial(String location) {
                Timber.d("Chartboost willDisplayInterstitial");
            }

            @Override
            public void didDismissInterstitial(String location) {
                Timber.d("Chartboost didDismissInterstitial");
            }

            @Override
            public void didCloseInterstitial(String location) {
                Timber.i("Chartboost didCloseInterstitial");
            }

            @Override
            public void didClickInterstitial(String location) {
                Timber.i("Chartboost didClickInterstitial");
            }

            @Override
            public void didDisplayInterstitial(String location) {
                Timber.d("Chartboost didDisplayInterstitial");
            }
        });

        // Pre-loads the "Default" location so that hasInterstitial("Default") can report an ad as
        // ready later.
        Chartboost.cacheInterstitial("Default");
    }

    public void showChartboost() {
        Timber.d("showChartboost %s", Chartboost.hasInterstitial("Default"));
        Chartboost.showInterstitial("Default");
    }

    public void showApplovin() {
        Timber.d("aplovinInterstitialAd.isReady() %s", aplovinInterstitialAd.isReady());
        // Calls showAd even when isReady is false; the readiness check is only logged.
        aplovinInterstitialAd.showAd();
    }

    public void showUnityAds() {
        Timber.d("UnityAds.isReady %s %s", "Interstitial_Android", UnityAds.isReady("Interstitial_Android"));
        // The same "Interstitial_Android" placement is used both for the readiness check and for
        // show.
        if (UnityAds.isReady("Interstitial_Android")) {
            UnityAds.show(activity, "Interstitial_Android");
        }
    }

    /**
     * Tries all three networks in a fixed sequence, ignoring order, and does not stop after one of
     * them shows an ad.
     */
    public void showInterstitial_old() {
        showChartboost();
        showApplovin();
        showUnityAds();
    }

    public void showInterstitial() {
        // Logs the identifier of the network that showed an ad, or an empty string when none was
        // ready.
        Timber.e("showInterstitial %s", showInterstitialDynamic());
    }

    /**
     * Returns the identifier of the first network in order that has an ad ready, after showing
     * that ad. A network that is not ready is asked to prepare one: AppLovin loads, Unity Ads
     * re-initializes and Chartboost caches. The loop then moves on to the next network. Exceptions
     * from a network are caught so the loop falls through to the next one. For example, with order
     * {applovin, unityads} and only Unity ready, it requests an AppLovin load and returns
     * "unityads".
     */
    public String showInterstitialDynamic() {

        for (String networkName : order) {
            switch (networkName) {
                case IDENT_APPLOVIN:{
                    try {
                        if(aplovinInterstitialAd.isReady()){
                            aplovinInterstitialAd.showAd();
                            return networkName;
                        }else {
                            aplovinInterstitialAd.loadAd();
                        }
                    }catch (Exception e){}
                    break;
                } case IDENT_UNITYADS:{
                    try {
                        if (UnityAds.isReady("Interstitial_Android")) {
                            UnityAds.show(activity, "Interstitial_Android");
                            return networkName;
                        }else {
                            UnityAds.initialize(activity, UNITY_GAME_ID, false);
                        }
                    } catch (Exception e) {}
                    break;
                }
                case IDENT_CHARTBOOST:{
                    try {
                        if (Chartboost.hasInterstitial("Default")) {
                            Chartboost.showInterstitial("Default");
                            return networkName;
                        }else {
                            Chartboost.cacheInterstitial("Default");
                        }
                    }catch (Exception e){}

                    break;
                }
            }
        }

        // Reached when no network in order had an ad ready.
        return "";
    }

    /**
     * Splits on commas without trimming. For example, "chartboost,applovin" makes Chartboost the
     * first choice and initializes both networks, while in "applovin, unityads" the entry "
     * unityads" matches no case and that network is not initialized. Each call initializes the
     * listed networks again.
     */
    public void setOrder(String command){

        Timber.d("setOrder %s", command);
        String[] networks = command.split(",");
        order = networks;

        for (String networkName : networks) {
            switch (networkName) {
                case IDENT_APPLOVIN:{
                    initAplovin();
                    break;
                } case IDENT_UNITYADS:{
                    initUnityAds();
                    break;
                }
                case IDENT_CHARTBOOST:{
                    initChartBoost();
                    break;
                }
            }
        }

    }

}
