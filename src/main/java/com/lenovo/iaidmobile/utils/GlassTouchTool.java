/*
 * Turns key events from a glass touch pad into moving and clicking a selection, reported through
 * `ITouchCallBack`. The selection runs over either a list of TextViews (mode 1, where the selected
 * one gets a highlighted background) or an `IText` source (mode 2). Public methods act only while
 * `isEnableTouchPad` is on in `AppConfig`. In key mode 0 each key-up acts, while in key mode 1 the
 * same key must come twice within 2000 ms. A second back press within that window gives
 * `onDoubleBackClick` instead of `onBack`.
 */
package com.lenovo.iaidmobile.utils;

import android.view.KeyEvent;
import android.widget.TextView;

import com.lenovo.iaidmobile.R;

import java.util.List;

import nbd.config.AppConfig;

public class GlassTouchTool {

    /**
     * In mode 2, this is copied from the `IText`'s current index after each move.
     */
    private int selectIndex = 0;
    private List<TextView> arrayTextView = null;
    private IText mIText = null;
    private int dataMode = 0;//0:无选择操作，1为文本；2为IText
    private int maxDoubleClickTime = 2000;//双击的判定时间
    /**
     * Shared by back double-press detection and key mode 1. After a double it is reset to 0, so
     * `now - 0` is far over 2000 and the next press counts as a first press again.
     */
    private long lastClickTime = 0;
    private ITouchCallBack mCallBack;

    private int keyListenMode = 0;//0为单个按键点击生效，1为双击后生效
    /**
     * Starts at -1, so the first key in mode 1 never matches and is only recorded.
     */
    private int lastKeyCode = -1;

    public GlassTouchTool(ITouchCallBack callback) {
        mCallBack = callback;
    }


    /**
     * The index is set without a bounds check or a redraw, and the touch-pad flag is ignored.
     */
    public void setSelectIndex(int i){this.selectIndex=i;}

    /**
     * IText
     *
     * @param mIText
     */
    public void setIText(IText mIText) {
        // Switching to `IText` resets the selection to 0 and redraws, which reports `onSelect(0)`.
        if (AppConfig.getInstance().isEnableTouchPad) {
            this.mIText = mIText;
            dataMode = 2;
            selectIndex = 0;
            updateTextView();
        }
    }

    public void setkeyListenMode(int keyListenMode) {
        this.keyListenMode = keyListenMode;
    }

    /**
     * textView列表
     *
     * @param arrayTextView
     */
    public void setData(List<TextView> arrayTextView) {
        // The index is kept when coming from mode 0 or 1 and reset to 0 when leaving mode 2, then
        // clamped to the last item. For example, index 4 with a new 3-item list becomes 2. An
        // empty list gives -1, and null still switches to mode 1.
        if (AppConfig.getInstance().isEnableTouchPad) {
            this.arrayTextView = arrayTextView;
            if (dataMode == 2) {
                selectIndex = 0;
            }
            dataMode = 1;
            if (arrayTextView != null && selectIndex > arrayTextView.size() - 1) {//防止增加数据时超出下标，
                selectIndex = arrayTextView.size() - 1;
            }
            updateTextView();
        }
    }


    public interface IText {
        int getCurrentIndex();

        int getSize();

        String getSelectText(int index);
    }


    /**
     * In mode 1 it stops at the last item. In mode 2 it steps from the `IText`'s current index,
     * not from `selectIndex`: current 2 of size 5 gives 3, and 4 does nothing.
     */
    public void toNext() {
        if (AppConfig.getInstance().isEnableTouchPad) {
            if (dataMode == 1) {
                if (arrayTextView == null || arrayTextView.size() <= 0 || selectIndex == arrayTextView.size() - 1) {
                    return;
                }
                selectIndex++;
                updateTextView();
                mCallBack.onSelectChanged();
            } else if (dataMode == 2) {
                if (mIText == null) return;
                int index = mIText.getCurrentIndex();
                if (index == mIText.getSize() - 1) return;
                index++;
                selectIndex = index;
                updateTextView();
                mCallBack.onSelectChanged();
            }
        }
    }


    /**
     * Clamps the index after the data has shrunk, then redraws. It expects the list or `IText` for
     * the current mode to be set.
     */
    public void notifyDataUpdate() {
        if (AppConfig.getInstance().isEnableTouchPad) {
            if (dataMode == 1) {
                if (selectIndex >= arrayTextView.size())
                    selectIndex = arrayTextView.size() - 1;
            } else if (dataMode == 2) {
                if (selectIndex >= mIText.getSize())
                    selectIndex = mIText.getSize() - 1;
            }
            updateTextView();
        }
    }


    /**
     * In mode 1 every TextView gets a background, highlighted or empty. Mode 2 draws nothing here.
     * `onSelect` is called on every redraw, even when the index is -1.
     */
    private void updateTextView() {
        if (dataMode == 1 && arrayTextView != null) {
            for (int i = 0; i < arrayTextView.size(); i++) {
                if (i == selectIndex) {
                    arrayTextView.get(i).setBackgroundResource(selectBg);
                } else {
                    arrayTextView.get(i).setBackgroundResource(emptyBg);
                }
            }
        } else if (dataMode == 2) {
        }
        mCallBack.onSelect(selectIndex);
    }

    /**
     * Mirror of `toNext`. In mode 2 it steps down from the `IText`'s current index and stops at 0.
     */
    public void toUp() {
        if (AppConfig.getInstance().isEnableTouchPad) {
            if (dataMode == 1) {
                if (arrayTextView == null || arrayTextView.size() <= 0 || selectIndex == 0) {
                    return;
                }
                selectIndex--;
                updateTextView();
                mCallBack.onSelectChanged();
            } else if (dataMode == 2) {
                int index = mIText.getCurrentIndex();
                if (index == 0) return;
                index--;
                selectIndex = index;
                updateTextView();
                mCallBack.onSelectChanged();
            }
        }
    }

    /**
     * Returns true (consumed) for every event while the touch pad is enabled, even for keys it
     * ignores.
     */
    public boolean onKeyEvent(KeyEvent event) {
        if (!AppConfig.getInstance().isEnableTouchPad) return false;
        if (keyListenMode == 0) {
            // Only key-up of back acts here. For example, back at t=0 gives `onBack` and back at
            // t=1500 gives a double and resets the time. Back at t=2500 then gives `onBack` again.
            if (dataMode == 0) {//无选择时，返回键会生效,点击事件不生效
                if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    long curTime = System.currentTimeMillis();
                    long space = curTime - lastClickTime;
                    if (space <= maxDoubleClickTime) {
                        mCallBack.onDoubleBackClick();
                        lastClickTime = 0;
                    } else {
                        lastClickTime = curTime;
                        mCallBack.onBack();
                    }
                }
            } else {
                // Left and right move the selection, enter clicks it, and back uses the same
                // double-press timing as mode 0. Key-down events do nothing.
                if (event.getAction() == KeyEvent.ACTION_UP && dataMode != 0) {
                    //点击回调
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        toUp();
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        toNext();
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        clickCurrentText();
                    }
                    //返回回调
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        long curTime = System.currentTimeMillis();
                        long space = curTime - lastClickTime;
                        if (space <= maxDoubleClickTime) {
                            mCallBack.onDoubleBackClick();
                            lastClickTime = 0;
                        } else {
                            lastClickTime = curTime;
                            mCallBack.onBack();
                        }
                    }

                }
            }
        } else if (keyListenMode == 1) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() != lastKeyCode) {
                    lastKeyCode = event.getKeyCode();
                    lastClickTime = System.currentTimeMillis();
                    return true;
                }
                long curTime = System.currentTimeMillis();
                long space = curTime - lastClickTime;
                if (space > maxDoubleClickTime) {
                    lastClickTime = curTime;
                    return true;
                } else {//满足双击条件,保持keyCode
                    lastClickTime = 0;
                    // With no data, only a double back acts.
                    if (dataMode == 0) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            mCallBack.onDoubleBackClick();
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        }
                    } else {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            mCallBack.onDoubleBackClick();
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            clickCurrentText();
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * In mode 2 the click uses `selectIndex`, which matches the `IText`'s index only after a move
     * made by this class.
     */
    private void clickCurrentText() {
        if (dataMode == 1) {//arrayTextView点击
            if (arrayTextView == null || selectIndex < 0 || selectIndex >= arrayTextView.size()) {
                return;
            }
            mCallBack.onClickText(arrayTextView.get(selectIndex).getText().toString());
        } else if (dataMode == 2) {//IText点击
            if (mIText == null) {
                return;
            }
            mCallBack.onClickText(mIText.getSelectText(selectIndex));
        }
    }

    /**
     * `onSelect` fires on every redraw, including when data is set. `onSelectChanged` fires only
     * after `toNext` or `toUp` actually moves.
     */
    public interface ITouchCallBack {
        //单双击回调
        void onClickText(String text);

        void onDoubleBackClick();

        void onBack();

        void onSelect(int index);

        //每次选择变化的总回调
        void onSelectChanged();
    }

    /**
     * Drawables that `updateTextView` swaps in to mark the selected TextView and clear the rest.
     */
    public final static int emptyBg = R.drawable.empty;
    public final static int selectBg = R.drawable.text_circle;

}
