/*
 * Starts two screens by class name inside the calling app's package, with no compile-time
 * reference to their classes.
 */
package com.lenovo.iaidmobile.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开版本检查与激活界面
 */
public class UtilActivity {

    public static void intentGlassCheckVersion(Activity activity) {
        // A misspelled class name fails only when startActivity runs, with
        // ActivityNotFoundException.
        activity.startActivity(new Intent().setClassName(activity, "com.lenovo.iaidmobile.ui.GlassCheckVersionActivity"));
    }

    public static void intentActiveVersion(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.lenovo.iaidmobile.ui.ActiveVersionActivity"));
    }
}
