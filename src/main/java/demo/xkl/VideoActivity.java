/*
 * Plays a video bundled as a raw resource, named by the "videoname" extra, and closes itself when
 * VideoPlayer reports the end. Closing is what returns control to the activity that started it.
 */
package demo.xkl;

import android.app.Activity;
import android.os.Bundle;

import com.kr.xjljh.R;
import com.prirarel.sdk.VideoPlayer;

/**
 * Plays the video named by the extra "videoname" (a raw resource of the app) and closes when it ends
 * or is skipped; CommonSystem then tells JS (it started this activity for a result).
 */
public class VideoActivity extends Activity {
    private VideoPlayer mVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        String videoName = getIntent().getStringExtra("videoname");
        mVideoPlayer = new VideoPlayer();
        mVideoPlayer.init(this, new VideoPlayer.Callback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        mVideoPlayer.play("android.resource://" + getPackageName() + "/raw/" + videoName);
    }
}
