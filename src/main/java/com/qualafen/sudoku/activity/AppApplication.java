/*
 * Application object that sets up shared services once per process: onCreate obtains the analytics
 * instance, starts ad SDK initialization and sets up sounds. Activities then record analytics
 * through logEvent and setSource, which both use that one instance.
 */
package com.qualafen.sudoku.activity;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.audio.SoundSetup;

public class AppApplication extends Application {
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Events are logged with no parameters. This relies on onCreate having set mFirebaseAnalytics,
     * so a call made before that throws NullPointerException.
     */
    public void logEvent(String eventName) {
        mFirebaseAnalytics.logEvent(eventName, null);
    }

    public void setSource(String source) {
        mFirebaseAnalytics.setUserProperty("Source", source);
    }

    @Override
    public void onCreate() {
        super.onCreate();
// Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        SoundSetup.initSounds(this);
    }
}
