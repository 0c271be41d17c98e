package io.dcloud.global;

import android.app.Application;

import io.dcloud.common.adapter.util.AndroidResources;

/** Hands the app's context to AndroidResources in every process, before any activity starts. */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before any getMetaValue call, which would otherwise fail on a null context.
        AndroidResources.initAndroidResources(this);
    }
}
