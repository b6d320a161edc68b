/*
 * Holds fixed command phrases as public static fields, plus a check for one exact device brand and
 * model.
 */
package com.lenovo.iaidmobile.utils;

import android.os.Build;

public class DeviceAdaptationUtil {
  public static String takePic = "请拍照";
  public static String keplerHelp = "人工帮助";
  public static String workHelp = "操作教程";
  public static String openCameraLight = "开启闪光灯";
  public static String freezeScreen = "冻屏";
  public static String muteAudio = "静音";
  public static String handup = "挂断";

  public static boolean  isRealWear(){
    String brand = Build.BRAND;
    String model = Build.MODEL;
    // Both values must match exactly, including case.
    if(brand.equals("RealWear") && model.equals("T1100G")){
      return true;
    }else{
      return false;
    }
  }
}
