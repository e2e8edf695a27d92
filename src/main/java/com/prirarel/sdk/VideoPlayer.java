/*
 * Plays a video file over the host activity, inside a layout found by resource name, and reports
 * the end through Callback.onFinish. init must run first: it stores the activity and callback,
 * hides the video root, registers for surface events and wires the skip button. play replaces any
 * running player, shows the root, prepares and starts playback synchronously, and arms a 26-second
 * timer. The skip button, playback completion, the timer and a read error all end in close, which
 * tears everything down on the UI thread.
 */
package com.prirarel.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.q1.sdk.utils.ResUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayer implements SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnCompletionListener {
	private Activity mActivity;

	private String mVideoName = "";
	private SurfaceView surfaceView;
	private MediaPlayer mediaPlayer;
	private int surfaceWidth;
	private int surfaceHeight;

	private Timer mTimer;

	private RelativeLayout videoRoot;

	// 播放结束回调
	public interface Callback {
		public void onFinish();
	}

	public Callback mCallback = null;

	public VideoPlayer() {
	}

	public void init(Activity mActivity, Callback callback) {
		this.mActivity = mActivity;
		this.mCallback = callback;
		// Ids come from the resources of the activity held by SDKManager.Instance, not from the
		// activity passed in here.
		int video_root = Utils.getIdByName("id", "video_root");
		int video_view = Utils.getIdByName("id", "video_view");
		int video_skip = Utils.getIdByName("id", "video_skip");

		videoRoot = (RelativeLayout) mActivity.findViewById(video_root);
		videoRoot.setVisibility(View.INVISIBLE);

		surfaceView = (SurfaceView) mActivity.findViewById(video_view);
		surfaceView.getHolder().addCallback(this);

		Button btn_skip = (Button) mActivity.findViewById(video_skip);
		btn_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	public void unInit() {

	}

	public void play(String videoFile) {
		try {
			// Releases any earlier player and its timer so only one plays at a time.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}

			videoRoot.setVisibility(View.VISIBLE);

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setDisplay(surfaceView.getHolder());
			mediaPlayer.setDataSource(mActivity, Uri.parse(videoFile));
			// prepare blocks until the source is ready. Only IOException is caught below, so other
			// exceptions from the player leave this method.
			mediaPlayer.prepare();
			mediaPlayer.start();

			changeVideoSize();

			// 倒计时
			mTimer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread; close still does its work on the UI thread.
					mTimer = null;
					close();
				}
			};
			mTimer.schedule(task, 26 * 1000); // 延迟26s

		} catch (IOException e) {
			e.printStackTrace();
			// A source that can't be read ends the video at once.
			close();
		}
	}

	public void close() {
		// Runs the teardown on the UI thread, since close is reached from the Timer thread as well
		// as from player and click callbacks. onFinish is called on every close, even if nothing
		// was playing.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				videoRoot.setVisibility(View.INVISIBLE);

				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}

				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}

				if (mCallback != null) {
					mCallback.onFinish();
				}
			}
		});
	}
 
	@Override
	public void onCompletion(MediaPlayer mp) {
		close();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Stores the size in portrait terms. In landscape the view's width and height are swapped
		// here, and changeVideoSize swaps them back when comparing.
		if (ResUtils.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			surfaceWidth = surfaceView.getWidth();
			surfaceHeight = surfaceView.getHeight();
		} else {
			surfaceWidth = surfaceView.getHeight();
			surfaceHeight = surfaceView.getWidth();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		changeVideoSize();
	}

	public void changeVideoSize() {
		if (mediaPlayer != null) {
			int videoWidth = mediaPlayer.getVideoWidth();
			int videoHeight = mediaPlayer.getVideoHeight();

			boolean isVertical = ResUtils.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			float max;
			if (isVertical) {
				// The larger ratio picks the dimension that must shrink most, so the video fits
				// inside the surface at its own aspect ratio. For a 1080x1920 portrait surface and
				// a 1920x1080 video, max is 1920/1080 ≈ 1.778, giving 1080 by ceil(607.5) = 608.
				max = Math.max((float) videoWidth / surfaceWidth, (float) videoHeight / surfaceHeight);
			} else {
				max = Math.max((float) videoWidth / surfaceHeight, (float) videoHeight / surfaceWidth);

			}
			// 计算视频等比例缩放后的长和宽
			int vWidth = (int) Math.ceil((float) videoWidth / max);
			int vHeight = (int) Math.ceil((float) videoHeight / max);
			// 设置SurfaceView布局参数
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vWidth, vHeight);
			surfaceView.setLayoutParams(params);
		}
	}

}
