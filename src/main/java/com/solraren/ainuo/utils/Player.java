/*
 * Plays audio from a URL with one MediaPlayer. playUrl prepares synchronously on the caller's
 * thread, then starts a runnable that reposts itself every second to move the SeekBar. Completion
 * or a failed start restores the play icon and sends what 1; stop and a failure release the player
 * and set the field to null.
 */
package com.solraren.ainuo.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solraren.ainuo.activity.R;

/**
 * 播放网络语音：进度显示在 SeekBar 上，播完后图标恢复为播放并向 handler 发送 what 1
 */
public class Player implements MediaPlayer.OnCompletionListener {
	private static final String TAG = "Player";
	private static final int UPDATE_INTERVAL = 1000;

	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private Handler handler;
	private ImageView ivPlay;

	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			// Read into a local because stop and a failed playUrl set the field to null.
			MediaPlayer mp = mediaPlayer;
			if (mp != null && mp.isPlaying()) {
				int duration = mp.getDuration();
				if (duration > 0) {
					// Multiplying before dividing keeps integer division from rounding to 0: max
					// 100 at 30000 of 120000 ms gives 100*30000/120000 = 25.
					skbProgress.setProgress(skbProgress.getMax() * mp.getCurrentPosition() / duration);
				}
				// Reposts only while playing, so the loop ends by itself once playback stops.
				handler.postDelayed(this, UPDATE_INTERVAL);
			}
		}
	};

	public Player(SeekBar skbProgress, Handler handler, ImageView ivPlay) {
		this.skbProgress = skbProgress;
		this.handler = handler;
		this.ivPlay = ivPlay;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
	}

	public void playUrl(String url) {
		MediaPlayer mp = mediaPlayer;
		try {
			// reset lets the same player take a new source on each call.
			mp.reset();
			mp.setDataSource(url);
			mp.prepare();
			mp.start();
			handler.post(updateProgress);
		} catch (Exception e) {
			Log.d(TAG, "播放失败：" + e.toString());
			// Released and cleared so a later stop skips it.
			mp.release();
			mediaPlayer = null;
			handler.post(new Runnable() {
				@Override
				public void run() {
					ivPlay.setImageResource(R.drawable.start);
				}
			});
			handler.sendEmptyMessage(1);
		}
	}

	public void stop() {
		handler.removeCallbacks(updateProgress);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(updateProgress);
		skbProgress.setProgress(0);
		ivPlay.setImageResource(R.drawable.start);
		handler.sendEmptyMessage(1);
	}
}
