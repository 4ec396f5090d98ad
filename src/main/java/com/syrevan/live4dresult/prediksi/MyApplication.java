package com.syrevan.live4dresult.prediksi;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;

public class MyApplication extends MultiDexApplication {

    /**
     * Firebase's init provider does this on a device; a host that installs no content providers
     * needs it here. It returns the existing app when there is one.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
