/*
 * Drives InapActivity, the paywall, under Robolectric and checks its effects through log messages,
 * toasts, dialogs, alarms and notifications. A Timber tree gathers every log message so tests can
 * wait for them and assert on them. Purchases are steered with BillingClient's test hooks:
 * purchaseOnNextFlowForTest sets the outcome of the next flow, and ownForTest sets the products
 * already owned. openBuyDialog and tapTrial form the common path: three Next taps open DialogBuy,
 * and its trial button starts the purchase flow.
 */
package com.calmelio.purplecam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.calmelio.purplecam.Application;
import com.calmelio.purplecam.R;
import com.calmelio.purplecam.Splashscreen;
import com.calmelio.purplecam.dialogs.DialogBuy;
import com.calmelio.purplecam.utils.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class InapActivityTest {

    /**
     * Thread-safe list, since log calls may come from billing or remote config threads while the
     * test thread reads it.
     */
    private final List<String> logs = new CopyOnWriteArrayList<>();
    /**
     * Keeps only the message and drops priority, tag and throwable, so assertions match whole
     * message strings.
     */
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            logs.add(message);
        }
    };
    private Application app;
    private ActivityController<InapActivity> controller;

    @Before
    public void setUp() {
        // Timber keeps planted trees globally, so tearDown uproots this one to stop it collecting
        // into another test's list.
        Timber.plant(tree);
        app = (Application) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Timber.uproot(tree);
        // Called with no products after each test, because ownedPremiumOpensMainActivity sets
        // ownership through the same hook.
        BillingClient.ownForTest();
    }

    /**
     * Starts the screen and waits until billing has its SKU details and remote config has
     * completed (offline it fails, so the XML defaults apply).
     */
    private InapActivity start() throws InterruptedException {
        controller = Robolectric.buildActivity(InapActivity.class).setup();
        // Up to 400 passes of 25 ms, about 10 seconds, each running the main looper's queued work;
        // the loop ends early once the completion log with the default flags appears.
        for (int i = 0; i < 400 && !logs.contains("onComplete showAdsOnExit=false inReview=true"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return controller.get();
    }

    private DialogBuy openBuyDialog(InapActivity inap) {
        // The pager is checked at 0, 1 and 2 before each Next tap; the tap on page 2 opens the buy
        // dialog.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, ((ViewPager) inap.findViewById(R.id.pager)).getCurrentItem());
            inap.findViewById(R.id.btnNext).performClick();
        }
        return (DialogBuy) ShadowDialog.getLatestDialog();
    }

    private void tapTrial(Dialog dialog) {
        dialog.findViewById(R.id.btnTrial).performClick();
        // Runs any work the tap queued on the main looper so that its results are logged before
        // the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void continueWalksThePagesThenOpensTheBuyDialog() throws Exception {
        DialogBuy dialog = openBuyDialog(start());

        assertTrue(dialog.isShowing());
        // inReview is true, so the dialog shows the weekly offer rather than the premium one.
        assertEquals(app.getString(R.string.offer_weekly), ((TextView) dialog.findViewById(R.id.txtOffer)).getText().toString());
    }

    @Test
    public void remoteConfigDefaultsReachTheAdOrderAndTheFlags() throws Exception {
        start();

        // The ad order reaches setOrder as one comma-separated string.
        assertTrue(logs.contains("setOrder applovin,unityads,chartboost"));
        assertTrue(logs.contains("onComplete showAdsOnExit=false inReview=true"));
    }

    @Test
    public void canceledWeeklyFlowLeadsToAnInterstitial() throws Exception {
        // With no purchase queued the flow is canceled; applovin alone shows nothing (see the
        // order test), so unityads, second in the order applovin,unityads,chartboost, supplies the
        // interstitial.
        tapTrial(openBuyDialog(start()));

        assertTrue(logs.contains("onPurchasesUpdated: User canceled the purchase"));
        assertTrue(logs.contains("showInterstitial unityads"));
    }

    @Test
    public void onlyAPremiumPurchaseSubscribesAndOpensMainActivity() throws Exception {
        InapActivity inap = start();
        DialogBuy dialog = openBuyDialog(inap);

        // A weekly purchase is logged, but it neither subscribes nor opens MainActivity.
        BillingClient.purchaseOnNextFlowForTest("weekly");
        tapTrial(dialog);
        assertTrue(logs.contains("onProductPurchased weekly"));
        assertFalse(app.isSubscribe);
        assertNull(shadowOf(inap).getNextStartedActivity());

        // On the same dialog, a premium purchase subscribes, opens MainActivity and finishes the
        // paywall.
        BillingClient.purchaseOnNextFlowForTest("premium");
        tapTrial(dialog);
        assertTrue(app.isSubscribe);
        assertEquals(MainActivity.class.getName(), shadowOf(inap).getNextStartedActivity().getComponent().getClassName());
        assertTrue(inap.isFinishing());

        // Clearing the field and rerunning onCreate reloads true, so the purchase was stored and
        // not only set in memory.
        app.isSubscribe = false;
        app.onCreate();
        assertTrue(app.isSubscribe);
    }

    @Test
    public void ownedPremiumOpensMainActivity() throws Exception {
        // Set before start, so the owned premium is found while the screen starts, without a
        // purchase flow.
        BillingClient.ownForTest("premium");
        InapActivity inap = start();

        assertTrue(app.isSubscribe);
        assertEquals(MainActivity.class.getName(), shadowOf(inap).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialComesFromTheFirstReadyNetworkOfTheOrder() throws Exception {
        AdManager adManager = new AdManager(start());

        // applovin alone gives an empty string because no network in that order is ready;
        // chartboost and unityads both are, so the first of them in each order wins: chartboost in
        // the second order, unityads in the third.
        adManager.setOrder("applovin");
        assertEquals("", adManager.showInterstitialDynamic());
        adManager.setOrder("applovin,chartboost,unityads");
        assertEquals("chartboost", adManager.showInterstitialDynamic());
        adManager.setOrder("unityads,chartboost");
        assertEquals("unityads", adManager.showInterstitialDynamic());
    }

    @Test
    public void pauseWhileUnsubscribedSetsTheWeeklyReminder() throws Exception {
        start();
        // Pausing while isSubscribe is false schedules a wake-up alarm that repeats every seven
        // days.
        controller.pause();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Firing the alarm by hand must post exactly one notification, with one of the two
        // reminder texts, whose tap opens Splashscreen.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        String text = posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text.equals(app.getString(R.string.local_notification_text1)) || text.equals(app.getString(R.string.local_notification_text2)));
        assertEquals(Splashscreen.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() throws Exception {
        InapActivity inap = start();

        inap.onBackPressed();
        // The first back press only shows this toast.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the two-second window, so the next press counts as a first press again
        // and does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        inap.onBackPressed();
        assertFalse(inap.isFinishing());

        // Pressed right after, inside the window, it finishes the screen.
        inap.onBackPressed();
        assertTrue(inap.isFinishing());
    }
}
