/*
 * Sets up process-wide services once at startup: an uncaught-exception handler, the Prefs wrapper
 * over default shared preferences, Yandex AppMetrica and the Facebook SDK, and then loads the
 * subscription flag. The flag lives in the isSubscribe field, which readPref fills at the end of
 * onCreate. Callers change the field directly and must call writePref for the change to be stored.
 * MultiDex is installed in attachBaseContext, which runs before onCreate.
 */
package com.calmelio.purplecam;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.calmelio.purplecam.utils.MyException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.pixplicity.easyprefs.library.Prefs;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class Application extends MultiDexApplication {

    /**
     * Stays false until readPref loads the stored value, and a changed value is kept across
     * launches only after writePref.
     */
    public boolean isSubscribe=false;



    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any SDK setup, so exceptions thrown during the rest of onCreate reach
        // MyException.
        Thread.setDefaultUncaughtExceptionHandler( new MyException(this));



        // readPref and writePref go through Prefs, so this builder has to run before them.
        new Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();



        // The API key comes from a string resource, and AppMetrica's own crash reporting is turned
        // off.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(getString(R.string.YANDEX_TOKEN)).withCrashReporting(false).build();
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), config);
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this);


        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        FacebookSdk.setAutoLogAppEventsEnabled(true);


        readPref();
    }

    private void readPref() {

        // A missing key yields false.
        isSubscribe = Prefs.getBoolean("isSubscribe",false);

    }

    public void writePref(){

        // Stored under the same key readPref reads.
        Prefs.putBoolean("isSubscribe",isSubscribe);

    }

    public void makeToast(String text){

        Toast.makeText(this,text,Toast.LENGTH_LONG).show();

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load by the time the SDKs
        // start.
        MultiDex.install(this);
    }


}
