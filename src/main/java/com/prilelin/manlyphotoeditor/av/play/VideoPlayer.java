package com.prilelin.manlyphotoeditor.av.play;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

/**
 * Plays a video file into a Surface (e.g. the SurfaceTexture of a GL preview). The device's media
 * player decodes; the constructor fails with IOException when the file can't be played.
 */
public class VideoPlayer {
    private final MediaPlayer mediaPlayer;

    public VideoPlayer(File file, Surface surface, PlayerOptions options) throws IOException {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setSurface(surface);
            mediaPlayer.setVolume(options.volume, options.volume);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /**
     * Starts, pauses and loops a player; the listener (may be null) hears when a non-looping play
     * reaches the end.
     */
    public static class PlayerController {
        private final VideoPlayer player;

        public PlayerController(VideoPlayer player, MediaPlayer.OnCompletionListener listener) {
            this.player = player;
            player.mediaPlayer.setOnCompletionListener(listener);
        }

        public void setLooping(boolean looping) {
            player.mediaPlayer.setLooping(looping);
        }

        public void play() {
            if (!player.mediaPlayer.isPlaying()) {
                player.mediaPlayer.start();
            }
        }

        public void pause() {
            if (player.mediaPlayer.isPlaying()) {
                player.mediaPlayer.pause();
            }
        }

        public void release() {
            player.mediaPlayer.release();
        }
    }
}
