/*
 * Plays one sound at a time through a single static `MediaPlayer`. Each start method broadcasts a
 * pause request to music players, releases any current player, then creates a new one from a raw
 * resource and starts it. Ringing sounds loop until `releasePlayer`, while the launch and file
 * sounds play once. All player methods are static synchronized, so they share one class lock
 * around the shared player.
 */
package com.lenovo.iaidmobile.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.lenovo.iaidmobile.R;

public class PlayerUtil {
    /**
     * Legacy music-service action. Sent with the "pause" command extra, it asks listening music
     * players to pause.
     */
    private static final String PAUSE_ACTION = "com.android.music.musicservicecommand.pause";
    /**
     * The one live player, kept until the next start or `releasePlayer`.
     */
    private static MediaPlayer mediaPlayer = null;

    /**
     * 播放 被叫的声音 比较柔和好听的音乐
     */
    public static synchronized void startBeCalledPlayer(Context context) {
        sendPauseMusicBroad(context);
        // Releasing first stops the earlier sound and frees it before its reference is
        // overwritten.
        releasePlayer();
        mediaPlayer = MediaPlayer.create(context, R.raw.music);
        // `MediaPlayer.create` returns null if it fails. Then nothing plays and the field stays
        // null.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    /**
     * 呼叫的声音
     */
    public static synchronized void startCallPlayer(Context context) {
        sendPauseMusicBroad(context);
        releasePlayer();
        mediaPlayer = MediaPlayer.create(context, R.raw.call);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    /**
     * 登录响声
     */
    public static synchronized void startLaunchPlayer(Context context) {

        sendPauseMusicBroad(context);
        releasePlayer();
        mediaPlayer = MediaPlayer.create(context, R.raw.launch_music);
        if (mediaPlayer != null) {
            // A one-shot sound is not released when it completes. It stays held until the next
            // start or `releasePlayer`.
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
        }
    }

    /**
     * 有人想和你通讯的声音
     */
    public static synchronized void startSeeAnotherPlayer(Context context) {
        sendPauseMusicBroad(context);
        releasePlayer();
        mediaPlayer = MediaPlayer.create(context, R.raw.see_another);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    /**
     * 收取文件的声音
     */
    public static synchronized void receiveFilePlayer(Context context) {
        sendPauseMusicBroad(context);
        releasePlayer();
        mediaPlayer = MediaPlayer.create(context, R.raw.voice_click);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
        }
    }

    /**
     * Synchronized like the start methods, which share the player.
     */
    public static synchronized void releasePlayer() {
        if (mediaPlayer != null) {
            // Stop is called only while the sound is playing. The field is then set to null, so
            // calling this twice does nothing the second time.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /*** 发送广播：暂停音乐 */
    public static void sendPauseMusicBroad(Context context) {
        // Not synchronized, since it does not touch the player. It sends an implicit broadcast
        // with no target package.
        Intent freshIntent = new Intent();
        freshIntent.setAction(PAUSE_ACTION);
        freshIntent.putExtra("command", "pause");
        context.sendBroadcast(freshIntent);
    }

}
