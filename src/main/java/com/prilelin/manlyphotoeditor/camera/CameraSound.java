/*
 * Plays the system camera click through a SoundPool and can silence and later restore the ringer.
 * The constructor builds the pool and loads the click and video-record sounds from the system
 * media folder when those files are readable. playShutter checks the ringer mode on each call.
 * muteRinger and restoreRinger are a pair that share savedRingerMode, and release frees the pool;
 * every public method is synchronized on the instance.
 */
package com.prilelin.manlyphotoeditor.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.io.File;

public class CameraSound {
	private SoundPool soundPool;  
    /**
     * 0 means not loaded; playShutter plays only when the id is positive.
     */
    private int clickSoundId = 0, // 拍照音  
            videoSoundId = 0; // 录制音  
    private int streamType = AudioManager.STREAM_SYSTEM;  
    private AudioManager audioManager;  
    
    @SuppressLint("NewApi")
	public CameraSound(Context context) {  
        this.audioManager = (AudioManager) context  
                .getSystemService(Context.AUDIO_SERVICE);  
        // -1 marks that no ringer mode is saved, so restoreRinger does nothing until muteRinger
        // has run.
        savedRingerMode = -1;
        initSoundPool();  
    }  
  
    public synchronized void playShutter() {  
        // Only normal mode plays; vibrate and silent pass through with no sound.
        switch (audioManager.getRingerMode()) {  
        case AudioManager.RINGER_MODE_VIBRATE: // 震动  
            break;  
        case AudioManager.RINGER_MODE_NORMAL: // 普通  
            if (soundPool != null && clickSoundId > 0) {  
                soundPool.play(clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);  
            }  
            break;  
        case AudioManager.RINGER_MODE_SILENT: // 静音  
        }  
    }  
    
    public synchronized void release() {  
        if (soundPool != null) {  
            soundPool.release();
            // Nulling the pool turns later playShutter calls into no-ops; the pool is not rebuilt
            // afterwards.
            soundPool = null;
        }  
    }  
      
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void initSoundPool() {
    	if (soundPool == null) {
    		// API 21 and later set the stream through AudioAttributes; older versions use the
    		// deprecated constructor with the same 5 streams and stream type.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    			soundPool = new SoundPool.Builder().setMaxStreams(5).setAudioAttributes(
    					new AudioAttributes.Builder().setLegacyStreamType(streamType)
    					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
    					).build();
    		} else {
    			soundPool = new SoundPool(5, streamType, 0);
    		}
        	// 加载声音  
            File file = new File("/system/media/audio/ui/camera_click.ogg");  
            if (file.canRead()) {  
                clickSoundId = soundPool.load(file.getAbsolutePath(), 1);  
            }  
            file = new File("/system/media/audio/ui/VideoRecord.ogg");  
            if (file.canRead()) {  
                videoSoundId = soundPool.load(file.getAbsolutePath(), 1);  
            }
    	}  
    }  
    
    private int savedRingerMode;

    public synchronized void muteRinger() {
        int ringerMode = audioManager.getRingerMode();
        // Saves the mode only when it is normal, so a second call finds silent and does not
        // overwrite the saved mode.
        if (ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
            this.savedRingerMode = ringerMode;
            this.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    public synchronized void restoreRinger() {
        if (this.savedRingerMode != -1) {
            this.audioManager.setRingerMode(this.savedRingerMode);
            this.savedRingerMode = -1;
        }
    }

    public synchronized boolean isSilent() {
        int ringerMode = audioManager.getRingerMode();
        return ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE;
    }
}
