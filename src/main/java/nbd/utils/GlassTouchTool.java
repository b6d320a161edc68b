/*
 * Turns touchpad swipes and key presses into moves of one selection over either a list of
 * TextViews or an IText source, and reports them through ITouchCallBack. onTouchCall reduces each
 * gesture to a synthetic key-up event and hands it to onKeyEvent. onKeyEvent then steps the
 * selection with toUp or toNext, clicks it with clickCurrentText, or detects single and double
 * back presses. dataMode, set by the last call to setData or setIText, decides which source those
 * steps read, and all of them share selectIndex. Most public methods do nothing unless AppConfig
 * enables the touchpad.
 */
package nbd.utils;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;

import nbd.config.AppConfig;
import nbd.framework.R;

public class GlassTouchTool {
    /**
     * Minimum travel in raw screen pixels, on the dominant axis, for a gesture to count as a swipe
     * rather than a tap.
     */
    private int eventCallPix = 35;
    /**
     * Raw position recorded at ACTION_DOWN; onTouchCall subtracts it from the ACTION_UP position.
     */
    private float touchX = 0;
    private float touchY = 0;

    /**
     * Index of the highlighted item; setData clamps it to the list and leaves it at -1 for an
     * empty list.
     */
    private int selectIndex = 0;
    private ArrayList<TextView> arrayTextView = null;

    /**
     * Drawable resources set as the background of the selected and unselected TextViews in list
     * mode.
     */
    public static final int selectBg = R.drawable.text_circle;
    public static final int emptyBg = R.drawable.empty;

    private IText mIText = null;

    private int dataMode = 0;// 1：data 2:Text 0非获取数据模式

    /**
     * onSelect fires on every redraw, including those from setData and setIText, while
     * onSelectChanged fires only after toUp or toNext actually move the selection.
     */
    public interface ITouchCallBack {
        void onClickText(String text);

        void onBack();

        void onSelectChanged();

        void onSelect(int index);

        void onDoubleBackClick();
    }

    private ITouchCallBack mCallBack = null;

    /**
     * Window in milliseconds for a second press to count as a double press; lastClickTime holds
     * the first press time, or 0 after a double press so the next press starts over.
     */
    private int maxDoubleClickTime = 2000;
    private long lastClickTime = 0;


    /**
     * 0 acts on single presses; 1 acts only when the same key is pressed twice in a row within
     * maxDoubleClickTime.
     */
    private int keyLisenMode = 0;

    /**
     * Key code of the previous key-up in mode 1, compared so that only two presses of one key can
     * pair.
     */
    private int lastKeyCode = -1;

    public GlassTouchTool(ITouchCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * 设置当前选中第几(参数为List的Index值)
     */
    public void setSelectIndex(int index) {
        // Only stores the index; nothing is redrawn and no callback fires until a later method
        // calls updateTextView.
        this.selectIndex = index;
    }

    /**
     * IText监听模式
     */
    public void setIText(IText iText) {
        if (AppConfig.getInstance().isEnableTouchPad) {
            // Switching to the IText source restarts at index 0 and reports it through onSelect.
            mIText = iText;
            dataMode = 2;
            selectIndex = 0;
            updateTextView();
        }
    }

    /**
     * 是否监听全部按键
     */
    public void setKeyLisenMode(int mode) {
        this.keyLisenMode = mode;
    }

    /**
     * 以列表模式设置可类似自适应的触摸板
     * <p>
     * 默认选择第一个
     */
    public void setData(ArrayList<TextView> listData) {
        if (AppConfig.getInstance().isEnableTouchPad) {
            arrayTextView = listData;
            // Coming from IText mode restarts at 0; otherwise the old index is kept and clamped,
            // so index 5 with a new three-item list becomes 2, and an empty list gives -1.
            if (dataMode == 2) {
                selectIndex = 0;
            }
            dataMode = 1;
            if (arrayTextView != null && selectIndex > arrayTextView.size() - 1) {
                selectIndex = arrayTextView.size() - 1;
            }
            updateTextView();
        }
    }

    public void toNext() {
        if (AppConfig.getInstance().isEnableTouchPad) {
            if (dataMode == 1) {
                // Stops at the last item instead of wrapping.
                if (arrayTextView == null || arrayTextView.size() <= 0 || selectIndex == arrayTextView.size() - 1) {
                    return;
                }
                selectIndex++;
                updateTextView();
                mCallBack.onSelectChanged();
            } else if (dataMode == 2) {
                if (mIText == null) {
                    return;
                }
                // The step starts from the IText's own current index, not from selectIndex, so the
                // source decides the position; at its last item nothing moves.
                int currentIndex = mIText.getCurrentIndex();
                if (currentIndex == (mIText.getSize() - 1)) {
                    return;
                }
                selectIndex = currentIndex + 1;
                updateTextView();
                mCallBack.onSelectChanged();
            }
        }
    }

    public void notifyDataUpdate() {
        if (AppConfig.getInstance().isEnableTouchPad) {
            if (dataMode == 1) {
                // Pulls the index back after the list or source shrinks, for example index 4 with
                // three items becomes 2, then redraws.
                if (selectIndex >= arrayTextView.size()) {
                    selectIndex = arrayTextView.size() - 1;
                }
            } else if (dataMode == 2) {
                if (selectIndex >= mIText.getSize()) {
                    selectIndex = mIText.getSize() - 1;
                }
            }
            updateTextView();
        }
    }

    /**
     * In list mode only the item at selectIndex gets the highlight; in IText mode nothing is drawn
     * here and the index is only reported, leaving display to the onSelect receiver.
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
                // Mirrors toNext: steps back from the source's current index and stops at 0.
                int currentIndex = mIText.getCurrentIndex();
                if (currentIndex == 0) {
                    return;
                }
                selectIndex = currentIndex - 1;
                updateTextView();
                mCallBack.onSelectChanged();
            }
        }
    }

    /**
     * Returns false for ACTION_DOWN and any other action; only ACTION_UP yields the result of
     * onKeyEvent.
     */
    public boolean onTouchCall(MotionEvent event) {
        boolean result = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getRawX();
            touchY = event.getRawY();

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float offsetX = event.getRawX() - touchX;
            float offsetY = event.getRawY() - touchY;

            int moveType = 1;//1为X 2为Y
            // Equal offsets fall to the vertical branch. Example: down at (100, 200), up at (120,
            // 205) is horizontal, and 20 px is under 35, so it becomes ENTER, a tap.
            if (Math.abs(offsetX) > Math.abs(offsetY)) {
                moveType = 1;
            } else {
                moveType = 2;
            }

            if (moveType == 1) {
                // A rightward swipe is sent as DPAD_LEFT, which onKeyEvent maps to toUp, and a
                // leftward one as DPAD_RIGHT, mapped to toNext.
                if (offsetX > 0) {
                    if (offsetX >= eventCallPix) {
                        result = onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                    } else {
                        result = onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                    }
                } else {
                    if (offsetX <= -eventCallPix) {
                        result = onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                    } else {
                        result = onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                    }
                }
            } else {
                // Vertical swipes become DPAD_DOWN or DPAD_UP, keys onKeyEvent has no branch for,
                // so they only return true.
                if (offsetY > 0) {
                    if (offsetY >= eventCallPix) {
                        result = onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
                    } else {
                        result = onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                    }
                } else {
                    if (offsetY <= -eventCallPix) {
                        result = onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
                    } else {
                        result = onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                    }
                }
            }
        }

        return result;
    }

    public boolean onKeyEvent(KeyEvent ev) {
        // Returns true whenever the touchpad is enabled, whether or not a key was acted on, and
        // false only when it is disabled.
        boolean result = true;

        if (AppConfig.getInstance().isEnableTouchPad) {

            if (keyLisenMode == 0) {
                // With no data source only BACK is handled. Example: BACK at 10000 ms calls onBack
                // and stores 10000; BACK at 11500 ms is 1500 ms later, so onDoubleBackClick fires
                // and the stored time resets to 0.
                if (dataMode == 0) {
                    Log.d("Click", "onKeyEvent:" + ev.getKeyCode() + ",action:" + ev.getAction());
                    if (ev.getAction() == KeyEvent.ACTION_UP) {
                        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            long now = System.currentTimeMillis();
                            long diff = now - lastClickTime;
                            if (diff <= maxDoubleClickTime) {
                                mCallBack.onDoubleBackClick();
                                lastClickTime = 0;
                            } else {
                                lastClickTime = now;
                                mCallBack.onBack();
                            }
                        }
                    }
                } else {
                    // LEFT and RIGHT step the selection, ENTER clicks it, and BACK uses the same
                    // double press timing as the no-source branch.
                    if (ev.getAction() == KeyEvent.ACTION_UP && dataMode != 0) {
                        if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                            toUp();
                        }
                        if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            toNext();
                        }
                        if (ev.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            clickCurrentText();
                        }
                        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            long now = System.currentTimeMillis();
                            long diff = now - lastClickTime;
                            if (diff <= maxDoubleClickTime) {
                                mCallBack.onDoubleBackClick();
                                lastClickTime = 0;
                            } else {
                                lastClickTime = now;
                                mCallBack.onBack();
                            }
                        }
                    }
                }
            } else if (keyLisenMode == 1) {
                if (ev.getAction() == KeyEvent.ACTION_UP) {
                    // A different key only arms a pair; a second press of the same key within 2000
                    // ms completes it. lastKeyCode stays set after a match, so a third press
                    // starts a new pair and a fourth completes it.
                    if (ev.getKeyCode() != lastKeyCode) {
                        lastKeyCode = ev.getKeyCode();
                        lastClickTime = System.currentTimeMillis();
                    } else {

                        long now = System.currentTimeMillis();
                        long diff = now - lastClickTime;
                        if (diff > maxDoubleClickTime) {
                            lastClickTime = now;
                        } else {
                            lastClickTime = 0;

                            // Without a data source a double ENTER does nothing; with one it
                            // clicks the current item.
                            if (dataMode == 0) {
                                if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                    mCallBack.onDoubleBackClick();
                                } else if (ev.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                                }
                            } else {
                                if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                    mCallBack.onDoubleBackClick();
                                } else if (ev.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                    clickCurrentText();
                                }
                            }
                        }
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    private void clickCurrentText() {
        // In list mode an index out of range, such as -1 after an empty list, sends nothing; in
        // IText mode selectIndex is handed to getSelectText as is.
        if (dataMode == 1) {
            if (arrayTextView != null) {
                if (selectIndex >= 0 && selectIndex < arrayTextView.size()) {
                    mCallBack.onClickText(arrayTextView.get(selectIndex).getText().toString());
                }
            }
        } else if (dataMode == 2) {
            if (mIText != null) {
                mCallBack.onClickText(mIText.getSelectText(selectIndex));
            }
        }
    }

    /**
     * Source for IText mode: toUp and toNext read getCurrentIndex, toNext and notifyDataUpdate
     * read getSize, and clickCurrentText reads getSelectText.
     */
    public interface IText {
        int getCurrentIndex();

        int getSize();

        String getSelectText(int selectIndex);
    }

}
