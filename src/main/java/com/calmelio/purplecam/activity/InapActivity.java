/*
 * Walks the user through a three-page pager that ends in a purchase dialog. It also ties the
 * billing outcome to the app-wide subscription flag and reports purchases, billing errors and deep
 * links to analytics. onCreate builds the pager, the ad manager and the billing manager, then
 * starts a remote config fetch. The fetch's callback sets the ad order and the showAdsOnExit and
 * inReview flags, which later decide which product a buy tap launches and whether an interstitial
 * follows the dialog. A premium purchase or a restored subscription sets and persists
 * app.isSubscribe and moves on to MainActivity. Each pause without a subscription reschedules a
 * weekly reminder alarm.
 */
package com.calmelio.purplecam.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.calmelio.purplecam.Application;
import com.calmelio.purplecam.R;
import com.calmelio.purplecam.dialogs.DialogBuy;
import com.calmelio.purplecam.fragments.Fragment1;
import com.calmelio.purplecam.fragments.Fragment2;
import com.calmelio.purplecam.fragments.Fragment3;
import com.calmelio.purplecam.utils.AdManager;
import com.calmelio.purplecam.utils.AlarmReceiver;
import com.calmelio.purplecam.utils.BillingManager;
import com.chartboost.sdk.Chartboost;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.safedk.android.utils.Logger;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;

import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class InapActivity extends AppCompatActivity implements DialogBuy.BuyClickListener {
    private Application app;

    private ViewPager pager;
    private Button btnNext;

    /**
     * Set by the first back press and cleared 2000 ms later; a second press inside that window
     * exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * These defaults hold until the remote config callback runs, so a buy tap before then launches
     * "weekly" and dismissing the dialog shows no ad.
     */
    private boolean showAdsOnExit=false;
    private boolean inReview=true;

    private BillingManager billingManager;
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (Application) getApplicationContext();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("Start InapActivity", bundle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inap);

        initMain();
        // initAD must come before initFirebaseRemoteConfig, because the fetch callback
        // dereferences adManager.
        initAD();
        initBuyNew();
        initFirebaseRemoteConfig();

        // The launching intent goes through the same deep-link reporting as later intents, so a
        // link that started the activity is recorded too.
        onNewIntent(getIntent());

    }

    private void initFirebaseRemoteConfig() {
        FirebaseApp.initializeApp(this);
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A 10-second minimum fetch interval lets almost every launch fetch fresh values instead
        // of reusing cached ones.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activate();
                        } else {
                            Timber.d("Fetch Failed");
                        }

                        // This runs whether or not the fetch succeeded; on failure the getters
                        // return previously activated values or the XML defaults.
                        adManager.setOrder(mFirebaseRemoteConfig.getString("ads"));

                        showAdsOnExit = mFirebaseRemoteConfig.getBoolean("showAdsOnExit");
                        inReview = mFirebaseRemoteConfig.getBoolean("inReview");
                        Timber.d("onComplete showAdsOnExit=%s inReview=%s", showAdsOnExit, inReview);

                    }
                });
    }

    private void initAD() {
        adManager = new AdManager(this);
    }

    private void showAdFullScreen() {
        adManager.showInterstitial();
    }

    private void initBuyNew() {
        Timber.d("initBuyNew");


        // The listener callbacks are the only places that change app.isSubscribe in this activity.
        billingManager = new BillingManager(this, new BillingManager.BuyListener() {

            @Override
            public void onBillingInitialized() {
            }

            @Override
            public void onProductPurchased(String sku, Purchase purchaseInfo) {
                Timber.d("onProductPurchased %s", sku);
                // Only the "premium" sku is acted on here; any other sku is logged and then
                // ignored.
                if (sku.equals("premium")) {
                    app.isSubscribe = true;
                    // The flag is persisted before any reporting, and each report is wrapped in
                    // its own catch, so a reporting failure cannot stop navigation to
                    // MainActivity.
                    app.writePref();
                    try {
                        JSONObject eventAttributes = new JSONObject();
                        eventAttributes.put("productId", sku);
                        eventAttributes.put("purchaseToken", purchaseInfo.getPurchaseToken());
                        eventAttributes.put("signature", purchaseInfo.getSignature());
                        YandexMetrica.reportEvent("ProductPurchased", eventAttributes.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        sendRevenue(purchaseInfo);
                    } catch (Exception e) {
                    }

                    try {
                        sendFBEvent(purchaseInfo);
                    } catch (Exception e) {
                        Timber.e("sendFBEvent %s", e.getMessage());
                    }

                    gotoMainActivity();
                }
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // A restore recomputes the flag from billing state, so it can also clear a
                // previously stored true; navigation happens only when the result is true.
                app.isSubscribe = billingManager.isSubscribed("premium");
                app.writePref();
                if (app.isSubscribe) {
                    gotoMainActivity();
                }
            }

            @Override
            public void onBillingError(int errorCode, String errorText) {
                Timber.d("On Billing Error %s %s", errorCode, errorText);
                // Billing response codes: user canceled, error, item not owned
                if (errorCode == 1 ||
                        errorCode == 6 ||
                        errorCode == 8
                )
                    showAdFullScreen();

                try {
                    JSONObject eventAttributes = new JSONObject();
                    eventAttributes.put("errorCode", errorCode);
                    eventAttributes.put("message", errorText);
                    YandexMetrica.reportEvent("BillingError", eventAttributes.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void sendRevenue(Purchase purchaseInfo) {
        // The caller wraps this in a catch-all, so any exception while looking up details or
        // building the revenue skips the report without affecting the purchase flow.
        SkuDetails skuDetails = billingManager.getProductDetails(purchaseInfo.getSku());

        Revenue.Receipt receipt = Revenue.Receipt.newBuilder()
                .withData(purchaseInfo.getPurchaseToken())
                .withSignature(purchaseInfo.getSignature())
                .build();

        // The amount is in micros, for example a price of 149.00 arrives as 149000000. The
        // currency is fixed here, unlike sendFBEvent, which takes it from SkuDetails.
        Revenue revenue = Revenue.newBuilderWithMicros(skuDetails.getPriceAmountMicros(), Currency.getInstance("RUB"))
                .withProductID(skuDetails.getSku())
                .withQuantity(1)
                .withReceipt(receipt)
                .withPayload("{\"source\":\"Google Play\"}")
                .build();

        YandexMetrica.reportRevenue(revenue);
    }

    private void initMain() {
        pager = findViewById(R.id.pager);
        btnNext = findViewById(R.id.btnNext);
        FragmentPagerAdapter adapterViewPager = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapterViewPager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // All three pages set the same label, so the button text never actually changes
                // between pages.
                switch (i) {
                    case 0:
                        btnNext.setText("Continue");
                        break;
                    case 1:
                        btnNext.setText("Continue");
                        break;
                    case 2:
                        btnNext.setText("Continue");
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // From Android P onward, WebView data directories cannot be shared between processes. A
        // non-main process therefore gets a suffix taken from its own process name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    public void onClickFreeTrial() {
        try {
            // The remote inReview flag chooses which product the dialog's trial button buys.
            if (inReview) {
                billingManager.launchBilling(this, "weekly");
            } else {
                billingManager.launchBilling(this, "premium");
            }
        } catch (Exception e) {
            // When launching billing throws, the tap starts no purchase and only asks for product
            // details again.
            billingManager.querySkuDetails();
        }
    }

    public void onClickContinue(View v) {
        int page = pager.getCurrentItem();

        // Pages 0 and 1 advance the pager; page 2 creates the buy dialog, passing this activity as
        // both the context and the click listener.
        switch (page) {
            case 0:
            case 1:
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;

            case 2:
                new DialogBuy(this, InapActivity.this, inReview)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // showAdsOnExit is read at dismiss time, so a remote value that
                                // arrived while the dialog was open still applies.
                                if (showAdsOnExit)
                                    adManager.showInterstitial();
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult %s %s", requestCode, resultCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The reminder is scheduled on every pause, but only for users who are not subscribed.
        if (!app.isSubscribe)
            initLocalNotification();
    }

    private void initLocalNotification() {
        Intent myIntent = new Intent(this, AlarmReceiver.class);
        // Request code 0 with the same intent resolves to the same PendingIntent, so each pause
        // replaces the earlier alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first reminder fires two hours after the pause, then repeats every 7 days
        // (INTERVAL_DAY * 7 = 604800000 ms).
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2 * AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
    }

    private void gotoMainActivity() {
        logAndStartActivity(this, new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so pressing back in MainActivity does
        // not return to it.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Chartboost consumes the press when it closed one of its own views; the press then counts
        // toward neither exit nor toast.
        if (Chartboost.onBackPressed()) {
            // If an interstitial was displayed, or a page was closed, do nothing
            return;
        }
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is bound to the main looper here, so the reset runs on the UI thread after
        // 2000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            try {
                // An intent without a URI makes data.toString() throw, and the empty catch turns
                // that into no event at all.
                Uri data = intent.getData();
                String action = data.toString();
                String host = data.getHost();
                String path = data.getPath();
                JSONObject eventAttributes = new JSONObject();
                eventAttributes.put("action", action);
                eventAttributes.put("host", host);
                eventAttributes.put("path", path);
                YandexMetrica.reportEvent("deep_link", eventAttributes.toString());
            } catch (Exception e) {

            }
        }
    }

    private void sendFBEvent(Purchase purchase) {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        // The event value is the price in micros, and the currency is taken from the product's own
        // details.
        SkuDetails skuDetails = billingManager.getProductDetails(purchase.getSku());
        Bundle params = new Bundle();
        params.putString("fb_order_id", purchase.getOrderId());
        params.putString("fb_currency", skuDetails.getPriceCurrencyCode());
        logger.logEvent("StartTrial",
                skuDetails.getPriceAmountMicros(),
                params
        );
    }

    /**
     * Matches the current pid against the running processes; it returns null when the context is
     * null or no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Same wrapper as in the splash screen: it logs a fixed line, then starts the intent unless it
     * is null.
     */
    public static void logAndStartActivity(InapActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmelio/purplecam/activity/InapActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // getCount limits the pager to positions 0 to 2; any other position falls back to
            // Fragment1.
            switch (position) {
                case 0:
                    return new Fragment1();
                case 1:
                    return new Fragment2();
                case 2:
                    return new Fragment3();
                default:
                    return new Fragment1();
            }
        }
    }


}
