/*
 * Sets up process-wide state when the application starts. It keeps the application context in a
 * static field for code without its own context, and hands it to AppConfig so the file paths get
 * filled in. It then prepares the directories and installs the crash handler for every thread.
 */
package com.lenovo.iaidmobile;

import android.app.Application;
import android.content.Context;

import com.lenovo.iaidmobile.utils.PathUtil;

import nbd.config.AppConfig;
import nbd.exception.CrashHandler;

public class HomeApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // setContext fills AppConfig's path fields, which stay null until this call runs.
        AppConfig.getInstance().setContext(context);
        PathUtil.initDir();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
    }
}
