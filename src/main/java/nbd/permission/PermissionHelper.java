/*
 * Requests Android runtime permissions one at a time from a hosting Activity and reports the
 * outcome through a listener. applyPermissions walks the stored models and asks only for the first
 * one not yet granted, each under its own request code. The Activity must forward its
 * onRequestPermissionsResult and onActivityResult calls here so the chain can go on. A grant
 * re-enters applyPermissions until every model is granted. A denial shows either a dialog that
 * asks again or one that sends the user to the app's settings screen under request code 8. The
 * listener hears onAfterApplyAllPermission when all are granted, or onAfterDenyAllPermission when
 * the user gives up.
 */
package nbd.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    /**
     * May stay null; every callback site checks for null before calling it.
     */
    private OnApplyPermissionListener mOnApplyPermissionListener;

    public interface OnApplyPermissionListener {
        void onAfterApplyAllPermission();
        void onAfterDenyAllPermission(int requestCode);
    }

    /**
     * Used for permission checks, requests, dialogs and launching settings; it receives the system
     * results that must be passed back here.
     */
    private Activity mActivity;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * The models the current chain works through, set by applyPermissions(PermissionModel[]) and
     * read by the no-argument overload, the all-granted check and both lookups; it is null until
     * set.
     */
    public PermissionModel[] mPermissionModels;

    /**
     * The permission that the user was last sent to the app settings to turn on.
     */
    private String mSettingsPermission;

    /**
     * A ready-made list a caller can pass to applyPermissions; each model carries a name,
     * permission string, explanation and request code, and the codes here are 1 to 7, all distinct
     * from the settings code 8.
     */
    public static PermissionModel[] permissionModel = {
            new PermissionModel("存储空间", "android.permission.READ_EXTERNAL_STORAGE", "读取缓存", 4),
            new PermissionModel("存储空间", "android.permission.WRITE_EXTERNAL_STORAGE", "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", 3),
            new PermissionModel("相机", "android.permission.CAMERA", "我们需要您的相机", 2),
            new PermissionModel("麦克风", "android.permission.RECORD_AUDIO", "我们需要您的麦克风", 1),
            new PermissionModel("wifi定位", "android.permission.ACCESS_FINE_LOCATION", "我们需要您的定位", 5),
            new PermissionModel("wifi定位", "android.permission.ACCESS_COARSE_LOCATION", "我们需要您的定位", 6),
            new PermissionModel("手机状态", "android.permission.READ_PHONE_STATE", "我们需要您的手机状态", 7),
    };

    public void setOnApplyPermissionListener(PermissionHelper.OnApplyPermissionListener onApplyPermissionListener) {
        this.mOnApplyPermissionListener = onApplyPermissionListener;
    }

    public void applyPermissions(PermissionModel[] permissionModels) {
        this.mPermissionModels = permissionModels;
        applyPermissions();
    }

    /**
     * 逐个申请6.0权限
     *
     */
    public void applyPermissions() {
        try {
            // Stops at the first ungranted permission and requests it alone, then returns, so only
            // one system dialog is open; its answer comes back through onRequestPermissionsResult,
            // which calls this again. For example, with both storage permissions granted and
            // camera not, only camera is asked, under code 2.
            for (PermissionModel permissionModel : mPermissionModels) {
                // 验证是否许可权限
                if (ContextCompat.checkSelfPermission(
                        mActivity, permissionModel.permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{permissionModel.permission}, permissionModel.requestCode);
                    return;
                }
            }
            // Reached only when the loop found every model already granted.
            if (mOnApplyPermissionListener != null) {
                mOnApplyPermissionListener.onAfterApplyAllPermission();
            }
        } catch (Throwable e) {
            // Any failure, including a null model array, is only logged and no listener callback
            // is made.
            Log.e(TAG, "", e);
        }
    }

    /**
     * 作用：onRequestPermissionsResult
     *
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read because each request made by applyPermissions carries a
        // single permission.
        if (grantResults != null && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (isAllRequestedPermissionGranted()) {
                if (mOnApplyPermissionListener != null) {
                    mOnApplyPermissionListener.onAfterApplyAllPermission();
                }
            } else {
                // Some models are still ungranted, so the chain moves on to the next one.
                applyPermissions();
            }
        } else if (permissions != null && permissions.length > 0) {
            // True when the user denied without choosing never to be asked again; pressing OK
            // re-runs applyPermissions, which asks for that same first ungranted permission once
            // more. An empty permissions array falls through both branches and nothing happens.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0])) {
                // 向用户解释
                final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                        .setTitle("权限申请").setMessage(findPermissionExplain(permissions[0]))
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applyPermissions();
                            }
                        });
                // Not cancelable, so the user must press a button and the chain either goes on or
                // ends at the listener.
                builder.setCancelable(false);
                builder.show();
            } else {
                // 用户点击了拒绝，手动开启,调到系统设置
                final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                        .setTitle("权限申请")
                        .setMessage("请在打开的窗口的权限中开启" + findPermissionName(permissions[0]) + "权限，以正常使用本应用")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Remembered so onActivityResult can tell whether this permission
                                // was turned on in settings.
                                mSettingsPermission = permissions[0];
                                // Code 8 is the one onActivityResult matches when the user comes
                                // back from settings.
                                openApplicationSettings(8);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mOnApplyPermissionListener != null) {
                                    // The listener gets the code of the denied request, for
                                    // example 2 for the camera.
                                    mOnApplyPermissionListener.onAfterDenyAllPermission(requestCode);
                                }
                            }
                        });
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * 用户申请开启完权限回调
     *
     * @see Activity#onActivityResult(int, int, Intent)
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 8, used for the settings screen, is handled; other results are ignored.
        switch (requestCode) {
            case 8:
                if (isAllRequestedPermissionGranted()) {
                    if (mOnApplyPermissionListener != null) {
                        mOnApplyPermissionListener.onAfterApplyAllPermission();
                    }
                } else if (ContextCompat.checkSelfPermission(mActivity, mSettingsPermission) == PackageManager.PERMISSION_GRANTED) {
                    // It was turned on in settings: the chain goes on with those not asked for yet.
                    applyPermissions();
                } else if (mOnApplyPermissionListener != null) {
                    // The permission is still off after returning from settings, so the denial is
                    // reported with code 8.
                    mOnApplyPermissionListener.onAfterDenyAllPermission(requestCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 用户是否申请过的权限都允许
     */
    public boolean isAllRequestedPermissionGranted() {
        // Needs mPermissionModels to be set; an empty array counts as all granted.
        for (PermissionModel permissionModel : mPermissionModels) {
            if (ContextCompat.checkSelfPermission(mActivity, permissionModel.permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开 应用程序信息界面的Intent
     *
     * @return 启动成功返回true
     */
    private boolean openApplicationSettings(int requestCode) {
        boolean ret = false;
        try {
            // The settings screen takes a URI of the form package:<package name>.
            String packageName = "package:" + mActivity.getPackageName();  // 当前的包名

            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse(packageName));
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            // Started for a result so returning from settings arrives in onActivityResult with
            // this code.
            mActivity.startActivityForResult(intent, requestCode);
            ret = true;
        } catch (Throwable e) {
            Log.e(TAG, "", e);
            ret = false;
        }
        return ret;
    }

    /**
     * Linear search by permission string; returns the first match's explanation for the rationale
     * dialog, or null when nothing matches or no models are set.
     */
    private String findPermissionExplain(String permission){
        if(mPermissionModels != null){
            for(PermissionModel pm : mPermissionModels){
                if(pm != null && pm.permission != null && pm.permission.equals(permission)){
                    return pm.explain;
                }
            }
        }
        return null;
    }

    /**
     * Same search as findPermissionExplain, but returns the display name used in the settings
     * message.
     */
    private String findPermissionName(String permission){
        if(mPermissionModels != null){
            for(PermissionModel pm : mPermissionModels){
                if(pm != null && pm.permission != null && pm.permission.equals(permission)){
                    return pm.name;
                }
            }
        }
        return null;
    }
}
