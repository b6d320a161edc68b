/*
 * Checks PlayerUtil's single shared MediaPlayer: each start call replaces and releases the
 * previous player, the call sound loops and pauses other music first, and releasePlayer empties
 * the slot.
 */
package com.lenovo.iaidmobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class PlayerUtilTest {

    /**
     * Reads PlayerUtil's private static mediaPlayer by reflection; get(null) works because the
     * field is static, and it returns null once the player is released.
     */
    private static MediaPlayer current() throws Exception {
        Field field = PlayerUtil.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(null);
    }

    @Test
    public void soundPlaysReplacesThePreviousOneAndIsReleased() throws Exception {
        // Gives every data source a 100 ms duration and no preparation delay, so the shadow player
        // can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Application app = RuntimeEnvironment.getApplication();

        PlayerUtil.startCallPlayer(app);
        MediaPlayer call = current();
        assertEquals(State.STARTED, shadowOf(call).getState());
        assertTrue(call.isLooping());
        // The first broadcast the app sent is a pause command for music services, sent before the
        // call sound starts.
        assertEquals("com.android.music.musicservicecommand.pause",
                shadowOf(app).getBroadcastIntents().get(0).getAction());

        PlayerUtil.startLaunchPlayer(app);
        MediaPlayer launch = current();
        // The replaced player reaches END, the state release puts it in.
        assertEquals(State.END, shadowOf(call).getState());
        assertEquals(State.STARTED, shadowOf(launch).getState());
        assertFalse(launch.isLooping());

        PlayerUtil.releasePlayer();
        assertNull(current());
        assertEquals(State.END, shadowOf(launch).getState());
    }
}
