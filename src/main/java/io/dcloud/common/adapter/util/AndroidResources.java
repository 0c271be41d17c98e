package io.dcloud.common.adapter.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest. The application hands its context over when it starts, so
 * the values are there in any process of the app.
 */
public class AndroidResources {

    /**
     * The application context, so holding it statically keeps no activity alive.
     */
    private static Context sContext;

    public static void initAndroidResources(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The manifest meta-data value of that name, or null when there is none. */
    public static String getMetaValue(String name) {
        // Fails with a NullPointerException if initAndroidResources has not run yet in this
        // process.
        try {
            ApplicationInfo info = sContext.getPackageManager().getApplicationInfo(
                    sContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares none at all; a value that is not a
            // string also gives null.
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
