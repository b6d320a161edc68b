/*
 * Static helpers that read this app's version, label and package name from the PackageManager,
 * find an installed app's package by its exact label, and end processes. The lookup methods log
 * and swallow their exceptions and return an empty string or null instead.
 */
package com.lenovo.iaidmobile.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lenovo.iaidmobile.HomeApplication;

import java.util.List;

public class AppUtil {

  private final static String TAG = "AppUtil";

  /**
   * Uses the application's global context rather than a passed one. It returns "" when the package
   * is not found.
   */
  public synchronized static String getLocalVersion() {
    String versionName = "";
    try {
      versionName = HomeApplication.getContext().getApplicationContext().getPackageManager()
          .getPackageInfo(HomeApplication.getContext()
              .getPackageName(), 0).versionName;
      Log.d(TAG, "本软件的版本号" + versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }

  /**
   * Scans every installed application and compares each loaded label to `appName` exactly. It
   * returns the first match's package or null. `appName` must not be null because equals is called
   * on it.
   */
  public static String queryPackageName(Context context, String appName) {
    String packageName = null;
    PackageManager pm = context.getPackageManager();
    List<ApplicationInfo> listAppcations = pm.getInstalledApplications(
        PackageManager.GET_META_DATA);
    for (ApplicationInfo appInfo : listAppcations) {
      String label = appInfo.loadLabel(pm).toString();
      if (label != null && appName.equals(label)) {
        packageName = appInfo.packageName;
        break;
      }
    }
    return packageName;
  }

  /**
   * If the label is set as plain text, `labelRes` is 0. `getString` then throws, and that
   * exception is caught here, so the method returns null.
   */
  public synchronized static String getAppName(Context context) {
    String appName = null;
    try {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      int labelRes = packageInfo.applicationInfo.labelRes;
      appName = context.getResources().getString(labelRes);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return appName;
  }

  /**
   * Gives the same value as `context.getPackageName()`, read back through `PackageInfo`. It
   * returns null on failure.
   */
  public synchronized static String getPackageName(Context context) {
    String packageName = null;
    try {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      packageName = packageInfo.packageName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return packageName;
  }

  /**
   * 正常的退出方法
   */
  public static void exit() {
    // Killing its own pid ends the process. `System.exit(0)` follows as a second way out.
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(0);
  }

  public static void exit(Context mContext) {
    // This only ends this package's processes that are in the background. The platform requires
    // the KILL_BACKGROUND_PROCESSES permission for it.
    ActivityManager activityMgr = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    activityMgr.killBackgroundProcesses(mContext.getPackageName());
  }

}
