/*
 * Stand-in for FrameVideoView, with the API the app's callers use (which differs from the public
 * library): a FrameLayout holding a VideoView with a placeholder image on top. The placeholder
 * shows until the first video frame is drawn and again after stop(). Under Robolectric the
 * VideoView never gets a surface, so nothing plays and the placeholder stays.
 */
package mateuszklimek.framevideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

public class FrameVideoView extends FrameLayout {

    private VideoView videoView;
    private ImageView placeholderView;
    private FrameVideoViewListener listener;
    private boolean looping;
    private boolean playWhenReady;
    private boolean rendered;

    public FrameVideoView(Context context) {
        super(context);
        init(context);
    }

    public FrameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrameVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        videoView = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.gravity = Gravity.CENTER;
        addView(videoView, videoParams);
        placeholderView = new ImageView(context);
        addView(placeholderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(looping);
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer player, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            rendered = true;
                            placeholderView.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });
                if (listener != null) {
                    listener.mediaPlayerPrepared(mp);
                }
                if (playWhenReady) {
                    videoView.start();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.mediaPlayerCompleted(mp);
                }
            }
        });
        // Handled here so a broken video leaves the placeholder instead of a system error dialog.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                placeholderView.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    /** Sets the video; with playWhenReady it starts as soon as it is prepared, otherwise on start(). */
    public void setup(Uri videoUri, boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        rendered = false;
        placeholderView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(videoUri);
    }

    /** Once a frame of this video has been drawn, the placeholder is hidden at once. */
    public void start() {
        if (rendered) {
            placeholderView.setVisibility(View.GONE);
        }
        videoView.start();
    }

    /** Pauses, rewinds to the start and shows the placeholder; start() plays again from the start. */
    public void stop() {
        videoView.pause();
        videoView.seekTo(0);
        placeholderView.setVisibility(View.VISIBLE);
    }

    /** Applied when the video is prepared. */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPlaceholderImageResource(int resId) {
        placeholderView.setImageResource(resId);
    }

    public void setPlaceholderViewScaleType(ImageView.ScaleType scaleType) {
        placeholderView.setScaleType(scaleType);
    }

    public void setFrameVideoViewListener(FrameVideoViewListener listener) {
        this.listener = listener;
    }

    /**
     * Reports a touch at its down point and does not consume it, so a click listener on a parent
     * still gets the tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onViewTap(this, event.getX(), event.getY());
        }
        return super.dispatchTouchEvent(event);
    }
}
