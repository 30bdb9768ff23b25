/*
 * Plays one sound URI at a time through a single shared MediaPlayer, releasing the previous player
 * before starting a new one.
 */
package com.lorbevo.android.cantonese2.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * 播放录音文件；同一时间只放一个。
 */
public class SoundUtil {

	private static MediaPlayer mediaPlayer;

	public static void playSound(Uri uri, Context context) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		// Frees the earlier player first, so only one clip sounds.
		stopSound();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(context, uri);
		// prepare blocks until the source is ready; if it throws, the field still holds the new
		// player, and the next stopSound releases it.
		mediaPlayer.prepare();
		mediaPlayer.start();
	}

	public static void stopSound() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
