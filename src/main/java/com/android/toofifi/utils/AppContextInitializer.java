package com.android.toofifi.utils;

import android.content.Context;

import com.android.torsavel.common.TorsavelSupport;

/** Hands the application context to the app code that keeps its own reference to it. */
public class AppContextInitializer {

    public void init(Context context) {
        TorsavelSupport.appContext = context.getApplicationContext();
    }
}
