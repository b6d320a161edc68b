/*
 * Dialog that lets one outside OnTouchListener see every touch before normal dispatch, passing the
 * window's decor view as the view argument.
 */
package nbd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸事件先交给OnTouchListener，未消费再由对话框处理
 */
public class BaseTouchDialog extends Dialog {
    private View.OnTouchListener mOnTouchListener;

    public BaseTouchDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the listener returns true the event ends here and the dialog's own views never get
        // it; false, or no listener, falls through to normal dispatch.
        if (mOnTouchListener != null && mOnTouchListener.onTouch(getWindow().getDecorView(), ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
