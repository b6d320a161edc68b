/*
 * Sends recognized words first to the most recently attached BaseDialog. Only when that dialog
 * returns false does the activity's own onVoiceRecognised get them. A dialog joins the list when
 * attached as a fragment and must call onDialogDestroy to leave it, or it keeps receiving words.
 * The activity hears RecognizeWorks events from the default EventBus only between onResume and
 * onPause, so paused activities get none.
 */
package nbd.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.audio.recognize.bean.RecognizeWorks;

import java.util.ArrayList;
import java.util.List;

import nbd.dialog.BaseDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 记录显示中的BaseDialog，并把语音/按键识别的词先交给最新的对话框，再交给自己
 */
public class BaseNbdActivity extends FragmentActivity {
    /**
     * Kept in attachment order, so the last entry counts as the topmost dialog.
     */
    private List<BaseDialog> dialogs = new ArrayList<>();

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof BaseDialog) {
            dialogs.add((BaseDialog) fragment);
        }
    }

    public void onDialogDestroy(BaseDialog dialog) {
        dialogs.remove(dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause so registration never doubles, which EventBus
        // would reject.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so dialogs and views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecognizeWorks(RecognizeWorks works) {
        if (!dialogs.isEmpty() && dialogs.get(dialogs.size() - 1).onVoiceRecognised(works.getWorks())) {
            return;
        }
        onVoiceRecognised(works.getWorks());
    }

    /**
     * Default consumes nothing; subclasses override it and return true when they handle the words.
     */
    public boolean onVoiceRecognised(String words) {
        return false;
    }
}
