package com.bralatra.BatteryManager;

import android.app.Application;

/**
 * The app's Application, named in the manifest. Its spm carries the settings that MainActivity
 * copies in and TestService reads every second.
 */
public class Common extends Application {
    SharedPreferencesManager spm;

    @Override
    public void onCreate() {
        super.onCreate();
        spm = new SharedPreferencesManager(this);
    }
}
