/*
 * Base DialogFragment that shows a full-screen, title-less dialog with a transparent window
 * background. It sends every key event, and on C100 devices every touch event, to a
 * GlassTouchTool. That tool's callbacks become button sounds or RecognizeWorks events posted on
 * the EventBus, the same event type used for voice commands. A BitmapPageManager created in
 * onCreate loads images through the setImageBitmap helpers and is released in onDestroy, which
 * also tells the host activity that the dialog is gone.
 */
package nbd.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.audio.recognize.bean.RecognizeWorks;
import com.audio.recognize.utils.AudioButtonTools;

import janus.server.SpecialConfig;

import nbd.activity.BaseNbdActivity;
import nbd.bun.BitmapPageManager;
import nbd.utils.GlassTouchTool;

import org.greenrobot.eventbus.EventBus;

public class BaseDialog extends DialogFragment implements DialogInterface.OnKeyListener, GlassTouchTool.ITouchCallBack, View.OnTouchListener {

    /**
     * Holds the simple name of the runtime subclass, not of BaseDialog.
     */
    public String TAG = getClass().getSimpleName();
    private BitmapPageManager mBitmapPageManager = null;
    private GlassTouchTool mGlassTouchTool = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before onCreateDialog runs, and onCreate always runs before it.
        // getTheme below returns this theme.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        // Both helpers exist only after onCreate, so their getters return null before it has run.
        mBitmapPageManager = new BitmapPageManager();
        mGlassTouchTool = new GlassTouchTool(this);
    }

    public BitmapPageManager getBitmapPageManager() {
        return mBitmapPageManager;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseTouchDialog mDialog = new BaseTouchDialog(getActivity(), getTheme());
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setOnKeyListener(this);
        // The touch listener is registered on BaseTouchDialog, which forwards touches to onTouch
        // below.
        mDialog.setOnTouchListener(this);
        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        //眼镜控制
        return mGlassTouchTool.onKeyEvent(event);
    }

    public GlassTouchTool getGlassTouchTool() {
        return mGlassTouchTool;
    }

    /**
     * The default returns false, which declines the recognised words. Subclasses override this to
     * handle a voice command and return true.
     */
    public boolean onVoiceRecognised(String works) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseNbdActivity) getActivity()).onDialogDestroy(this);
        mBitmapPageManager.onDestory();
    }

    public void setImageBitmap(ImageView mView, int resourceID) {
        mBitmapPageManager.setImageBitmap(mView, resourceID);
    }

    public void setImageBitmap(ImageView mView, String url) {
        mBitmapPageManager.setImageBitmap(mView, url);
    }

    public void setImageBitmap(ImageView mView, String url, int imageType) {
        mBitmapPageManager.setImageBitmap(mView, url, imageType);
    }


    /**
     * The return type is inferred from the generic findViewById, so a view of a different type
     * fails with ClassCastException at the caller.
     */
    public TextView findTextViewById(View mView, int id) {
        return mView.findViewById(id);
    }

    public Button findButtonById(View mView, int id) {
        return mView.findViewById(id);
    }

    public ImageView findImageViewById(View mView, int id) {
        return mView.findViewById(id);
    }

    public EditText findEditTextById(View mView, int id) {
        return mView.findViewById(id);
    }

    @Override
    public void onSelect(int index) {

    }

    @Override
    public void onDoubleBackClick() {

    }

    @Override
    public void onSelectChanged() {
        // Plays the button sound each time the selection changes.
        AudioButtonTools.getInstance().startButtonAudio();
    }

    @Override
    public void onBack() {
        // Back is sent as the recognised word "返回", so subscribers handle it like that spoken
        // command.
        EventBus.getDefault().post(new RecognizeWorks("返回"));
    }

    @Override
    public void onClickText(String text) {
        EventBus.getDefault().post(new RecognizeWorks(text));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch is routed to the tool only on C100 devices. Otherwise false lets the touch
        // through.
        if (SpecialConfig.isC100)
            return mGlassTouchTool.onTouchCall(event);
        return false;
    }


}
