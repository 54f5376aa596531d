package app.kit.main.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * VideoView 的简单封装: 暂停时在画面中央显示播放按钮, 播放时隐藏; 点按钮或点画面切换播放/暂停, 播完回到暂停状态。
 */
public class VideoPlayer {
    private VideoView videoView;
    private ImageView controller;

    public void setup(VideoView videoView, String path, ImageView controller) {
        this.videoView = videoView;
        this.controller = controller;
        videoView.setVideoPath(path);
        // When playback ends, the view returns to the paused look with the play button shown.
        videoView.setOnCompletionListener(mp -> showPaused());
        View.OnClickListener toggle = v -> {
            // Guards against a click arriving after release has cleared videoView.
            if (this.videoView == null) {
                return;
            }
            if (this.videoView.isPlaying()) {
                pause();
            } else {
                start();
            }
        };
        videoView.setOnClickListener(toggle);
        controller.setOnClickListener(toggle);
        // Starts in the paused state; nothing plays until start is called or the view is tapped.
        showPaused();
    }

    public void start() {
        if (videoView == null) {
            return;
        }
        videoView.start();
        controller.setVisibility(View.GONE);
    }

    public void pause() {
        if (videoView == null) {
            return;
        }
        // Skips pause when the stream cannot pause, but still shows the paused look.
        if (videoView.canPause()) {
            videoView.pause();
        }
        showPaused();
    }

    public void stop() {
        if (videoView == null) {
            return;
        }
        videoView.stopPlayback();
        showPaused();
    }

    /**
     * 解除与控件的关联; 之后的调用不再有作用。
     */
    public void release() {
        if (videoView != null) {
            videoView.setOnCompletionListener(null);
            videoView.setOnClickListener(null);
            // controller is non-null whenever videoView is, since setup sets both.
            controller.setOnClickListener(null);
        }
        // Both references are cleared, so later calls return early.
        videoView = null;
        controller = null;
    }

    private void showPaused() {
        controller.setImageResource(android.R.drawable.ic_media_play);
        controller.setVisibility(View.VISIBLE);
    }
}
