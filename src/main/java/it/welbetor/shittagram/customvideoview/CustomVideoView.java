/*
 * The play image, loading bar and wrapper are fields the owner assigns after inflation. Each is
 * null-checked before use, so the view also works without them.
 */
package it.welbetor.shittagram.customvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

/**
 * A VideoView that keeps its MediaPlayer once prepared, plays with sound only when audioEnabled is 1,
 * and shows the play image while paused.
 */
public class CustomVideoView extends VideoView {

    public interface StateListener {
        void onPlaybackStopped();
    }

    public MediaPlayer mediaPlayer;
    public StateListener stateListener;
    public FrameLayout wrapper;
    public ImageView playButton;
    public ProgressBar loadingBar;
    public int audioEnabled;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // mediaPlayer stays null until the video has been prepared.
                mediaPlayer = mp;
                // audioEnabled is read only here, so changing it after preparation leaves the
                // volume as it was until the next prepare.
                float volume = audioEnabled == 1 ? 1f : 0f;
                mp.setVolume(volume, volume);
                if (loadingBar != null) loadingBar.setVisibility(GONE);
            }
        });
    }

    @Override
    public void start() {
        super.start();
        if (playButton != null) playButton.setVisibility(GONE);
    }

    @Override
    public void pause() {
        super.pause();
        if (playButton != null) playButton.setVisibility(VISIBLE);
    }
}
