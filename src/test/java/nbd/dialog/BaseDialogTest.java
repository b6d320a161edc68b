/*
 * Checks BaseDialog's key, swipe, voice-word and cleanup behaviour inside a BaseNbdActivity.
 * TextDialog shows three TextViews, A, B and C, managed by the dialog's GlassTouchTool; it records
 * the words it receives and uses consume to report whether it kept them. WordsActivity records
 * what reaches the activity. show builds one activity per test on first use and stacks every
 * dialog on it, and the helpers idle the main looper so fragment transactions and posted work have
 * run before the assertions.
 */
package nbd.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.audio.recognize.bean.RecognizeWorks;
import com.lenovo.iaidmobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import janus.server.SpecialConfig;
import nbd.activity.BaseNbdActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    public static class WordsActivity extends BaseNbdActivity {
        final ArrayList<String> words = new ArrayList<>();

        @Override
        public boolean onVoiceRecognised(String w) {
            words.add(w);
            return false;
        }
    }

    public static class TextDialog extends BaseDialog {
        final ArrayList<String> words = new ArrayList<>();
        final ArrayList<TextView> texts = new ArrayList<>();
        boolean consume;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            LinearLayout layout = new LinearLayout(getActivity());
            for (String s : new String[]{"A", "B", "C"}) {
                TextView tv = new TextView(getActivity());
                tv.setText(s);
                layout.addView(tv);
                texts.add(tv);
            }
            getGlassTouchTool().setData(texts);
            return layout;
        }

        @Override
        public boolean onVoiceRecognised(String w) {
            words.add(w);
            // The consume flag decides whether a word stops at the dialog or is also passed on to
            // the activity, as keysMoveSelectionAndPostWords traces.
            return consume;
        }

        @Override
        public void onDoubleBackClick() {
            words.add("double");
        }

        /**
         * Encodes the selection from each view's background resource: text_circle is "O", empty is
         * "-" and anything else is "?", so "O--" means A is selected.
         */
        String marks() {
            String marks = "";
            for (TextView tv : texts) {
                int id = shadowOf(tv.getBackground()).getCreatedFromResId();
                marks += id == R.drawable.text_circle ? "O" : id == R.drawable.empty ? "-" : "?";
            }
            return marks;
        }
    }

    private ActivityController<WordsActivity> controller;

    private TextDialog show(String tag) {
        // Built lazily, so a second show in the same test puts its dialog over the same activity.
        if (controller == null) {
            controller = Robolectric.buildActivity(WordsActivity.class).setup();
        }
        TextDialog dialog = new TextDialog();
        dialog.show(controller.get().getSupportFragmentManager(), tag);
        idle();
        return dialog;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void key(TextDialog dialog, int code) {
        // Only ACTION_UP is sent, and that alone is enough for the tool to act on the key.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    private static void swipe(TextDialog dialog, float dx) {
        // Both events share y 50 and differ only in x by dx; on C100 a dx of -40 moves the
        // selection forward and +40 moves it back.
        dialog.getDialog().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        dialog.getDialog().dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 100 + dx, 50, 0));
    }

    @After
    public void tearDown() {
        // isC100 is static, so it is reset here, or it would carry into later tests.
        SpecialConfig.isC100 = false;
        controller.pause().stop().destroy();
    }

    @Test
    public void keysMoveSelectionAndPostWords() {
        TextDialog dialog = show("d");
        assertEquals("O--", dialog.marks());
        key(dialog, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("-O-", dialog.marks());
        // Moving the selection plays one tone, recorded by the shadow ToneGenerator.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        // Not consumed, so "B" is recorded by both the dialog and the activity.
        key(dialog, KeyEvent.KEYCODE_ENTER);
        dialog.consume = true;
        // Consumed, so this second "B" stops at the dialog.
        key(dialog, KeyEvent.KEYCODE_ENTER);
        dialog.consume = false;
        key(dialog, KeyEvent.KEYCODE_BACK);
        // No clock time passes between the two BACK presses, so the second counts as a double
        // press: the dialog records "double" instead of a second "返回", the activity sees nothing,
        // and the dialog stays added.
        key(dialog, KeyEvent.KEYCODE_BACK);
        assertEquals(Arrays.asList("B", "B", "返回", "double"), dialog.words);
        assertEquals(Arrays.asList("B", "返回"), controller.get().words);
        assertTrue(dialog.isAdded());
    }

    @Test
    public void swipesActAsKeysOnlyOnC100() {
        TextDialog dialog = show("d");
        // isC100 is still false, so the swipe leaves A selected.
        swipe(dialog, -40);
        assertEquals("O--", dialog.marks());

        SpecialConfig.isC100 = true;
        swipe(dialog, -40);
        assertEquals("-O-", dialog.marks());
        swipe(dialog, 40);
        assertEquals("O--", dialog.marks());
    }

    @Test
    public void destroyedDialogDropsOutAndRecyclesImages() throws Exception {
        TextDialog under = show("under");
        TextDialog top = show("top");
        // A 4 by 3 bitmap saved as PNG gives a known height, 3, to check the file loader against.
        Bitmap small = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        small.eraseColor(0xFF336699);
        File file = File.createTempFile("img", ".png");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        small.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageView res = new ImageView(top.getActivity());
        ImageView png = new ImageView(top.getActivity());
        ImageView lean = new ImageView(top.getActivity());
        top.setImageBitmap(res, R.drawable.empty);
        top.setImageBitmap(png, file.getPath());
        // The extra argument 1 makes the loader decode as RGB_565, which the assertion below
        // checks.
        top.setImageBitmap(lean, file.getPath(), 1);
        Bitmap fromRes = ((BitmapDrawable) res.getDrawable()).getBitmap();
        Bitmap fromFile = ((BitmapDrawable) png.getDrawable()).getBitmap();
        // The resource empty decodes to width 32 here, which tells it apart from the bitmap loaded
        // from the file.
        assertEquals(32, fromRes.getWidth());
        assertEquals(3, fromFile.getHeight());
        assertEquals(Bitmap.Config.RGB_565, ((BitmapDrawable) lean.getDrawable()).getBitmap().getConfig());

        // Posted while both dialogs are showing: only top, the most recent, receives it, and the
        // activity receives it too.
        EventBus.getDefault().post(new RecognizeWorks("one"));
        top.dismiss();
        idle();
        // Dismissing top recycles the bitmaps it loaded through setImageBitmap.
        assertTrue(fromRes.isRecycled() && fromFile.isRecycled());
        EventBus.getDefault().post(new RecognizeWorks("two"));
        idle();
        assertEquals(Arrays.asList("one"), top.words);
        // Once top is gone the next word goes to under, which shows top no longer receives words.
        assertEquals(Arrays.asList("two"), under.words);
        assertEquals(Arrays.asList("one", "two"), controller.get().words);
    }
}
