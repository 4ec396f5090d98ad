package com.syrevan.live4dresult.prediksi;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {

}
