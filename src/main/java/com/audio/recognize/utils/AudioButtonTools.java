/*
 * Plays a short beep on the system stream as key-press feedback. It goes through one lazily
 * created shared instance, whose single ToneGenerator is built once and reused for every call.
 */
package com.audio.recognize.utils;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 按键提示音
 */
public class AudioButtonTools {
    private static AudioButtonTools instance = null;
    private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);

    public static synchronized AudioButtonTools getInstance() {
        if (instance == null) {
            instance = new AudioButtonTools();
        }
        return instance;
    }

    public void startButtonAudio() {
        // Each call plays the proportional beep for 100 ms, at the volume of 80 out of 100 given
        // when the generator was built.
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
    }
}
