/*
 * Splash screen that plays a timed intro animation, then asks for permissions and opens either the
 * version-check screen or the activation screen. `doBusiness` sets the app config to a single
 * plain user. It loads the animations and waits until the center image has been laid out before it
 * builds the two slide animations from its position. After that, everything runs on a timeline of
 * handler messages 16 to 20. Message 20 starts the permission request, and its callback picks the
 * next screen. On API 23 and up, a detour through the system write-settings screen comes back
 * through `onActivityResult`.
 */
package com.lenovo.iaidmobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lenovo.iaidmobile.R;
import com.lenovo.iaidmobile.utils.DisplayUtil;
import com.lenovo.iaidmobile.utils.UtilActivity;

import nbd.bean.BeanUser;
import nbd.bean.UserType;
import nbd.config.AppConfig;
import nbd.permission.PermissionHelper;

public class PhoneWelcomeActivity extends BaseActivity {
    @BindView(R.id.imageView_big)
    ImageView imageViewBig;
    @BindView(R.id.imageView_small)
    ImageView imageViewSmall;
    @BindView(R.id.layout_rotate)
    RelativeLayout layoutRotate;
    @BindView(R.id.imageView_center)
    ImageView imageViewCenter;
    @BindView(R.id.imageView_nbd)
    ImageView imageViewNbd;

    /**
     * Built inside the posted runnable in `doBusiness`. Message 16 dereferences both slide
     * animations, and it is only sent after that runnable has sent 19, so they already exist when
     * it runs.
     */
    private TranslateAnimation bigAnim;
    private TranslateAnimation smallAnim;
    /**
     * One fade animation is shared by the center image (2000 ms) and the nbd image (1000 ms). Its
     * duration is reset before each use.
     */
    private Animation alphaAnimation;
    private Animation roteAnimation;

    /**
     * The handler is built with no looper argument, so it runs on the thread that creates the
     * activity. Returning false lets the Handler's own handleMessage run too, while unknown codes
     * return true and stop here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 16://启动bigimg与smallimg动画
                    bigAnim.setDuration(1000);
                    bigAnim.setFillAfter(true);
                    imageViewBig.startAnimation(bigAnim);
                    imageViewSmall.startAnimation(smallAnim);
                    alphaAnimation.setDuration(2000);
                    imageViewCenter.startAnimation(alphaAnimation);
                    break;
                case 17://启动旋转动画
                    layoutRotate.startAnimation(roteAnimation);
                    break;
                case 18:
                    imageViewNbd.setVisibility(View.VISIBLE);
                    // The center image has to let go of the shared fade before it is restarted on
                    // the nbd image with a shorter duration.
                    imageViewCenter.clearAnimation();
                    alphaAnimation.setDuration(1000);
                    imageViewNbd.startAnimation(alphaAnimation);
                    // This fires 2000 ms after message 18, which is 4000 ms after the timeline
                    // began.
                    mHandler.sendEmptyMessageDelayed(20, 2000);
                    break;
                case 19:
                    startAnim();
                    break;
                case 20:
                    applyMyPermissions();
                    break;
                default:
                    return true;
            }
            return false;
        }
    });

    @Override
    public int bindLayout() {
        return R.layout.activity_glass_welcome;
    }

    @Override
    public void doBusiness(Activity mContext) {
        AppConfig.getInstance().setSingleUser(new BeanUser(UserType.User));
        AppConfig.getInstance().isEnvDev = 1;
        // This is 75 dp in pixels. With a center Y of 400 and an offset of 150, the big image
        // moves down by 150*2+400 = 700 and the small one moves up by 700.
        int offset = DisplayUtil.dip2px(this, 75);
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_launch);
        roteAnimation = AnimationUtils.loadAnimation(this, R.anim.rotating_launch);
        //用来获取layout的高度，宽度，当执行到这代码时获取到的值都是0，我们在需要的地方写一个Runnable用post的方式来运行，就会得到我们想要的值
        imageViewCenter.post(() -> {
            float curTranslationY = imageViewCenter.getY();
            bigAnim = new TranslateAnimation(0, 0, 0, offset * 2 + curTranslationY);
            bigAnim.setDuration(1000);
            bigAnim.setFillAfter(true);

            smallAnim = new TranslateAnimation(0, 0, 0, -curTranslationY - offset * 2);
            smallAnim.setDuration(1000);
            smallAnim.setFillAfter(true);
            // The timeline starts only now, once both slide animations exist.
            mHandler.sendEmptyMessage(19);
        });

    }

    /**
     * The schedule is 16 at 0 ms (slides and fade), 17 at 1000 ms (rotation) and 18 at 2000 ms
     * (nbd image). Message 18 then queues 20 at 4000 ms.
     */
    private void startAnim() {
        mHandler.sendEmptyMessage(16);
        mHandler.sendEmptyMessageDelayed(17, 1000);
        mHandler.sendEmptyMessageDelayed(18, 2000);
    }

    private void applyMyPermissions() {
        applyPermissions(PermissionHelper.permissionModel, new PermissionHelper.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission() {
                // Below API 23 write access needs no request, so it goes on to the next screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //判断是否有系统权限
                    boolean canWrite = Settings.System.canWrite(PhoneWelcomeActivity.this);
                    // Without write access, the user is sent to the system screen. The next screen
                    // follows from `onActivityResult` instead of from here.
                    if (!canWrite) {
                        requestWriteSettings();
                    } else {
                        toActiveApp();
                    }
                } else {
                    toActiveApp();
                }
            }

            @Override
            public void onAfterDenyAllPermission(int requestCode) {
                // If permissions are denied, the screen closes instead of going on.
                onBackPressed();
            }
        });
    }

    //请求修改系统设置的权限
    private void requestWriteSettings() {
        // Opens the system page that lets the user grant write-settings to this package. The
        // request code 10001 is matched in `onActivityResult`.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The app moves on for any result code, whether or not write access was granted.
        if (requestCode == 10001) toActiveApp();
    }

    public void toActiveApp() {
        // The app goes to version checking only if it is marked active and a non-empty URL is
        // stored in the saved config file under a fixed app key. Otherwise it goes to activation.
        boolean isActive = AppConfig.getInstance().isActive();
        String appUrl = AppConfig.getInstance().getAppUrlFromFile("\u8fdc\u7a0b\u6307\u5bfc", AppConfig.getInstance().saveConfigPath);
        if (isActive && !TextUtils.isEmpty(appUrl)) {
            UtilActivity.intentGlassCheckVersion(this);
        } else {
            UtilActivity.intentActiveVersion(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the splash steps still pending, so none of them runs once the screen is closed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onVoiceRecognised(String words) {
        // No voice words are handled on this screen.
        return false;
    }
}
