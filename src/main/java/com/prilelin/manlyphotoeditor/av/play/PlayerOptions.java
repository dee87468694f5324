package com.prilelin.manlyphotoeditor.av.play;

/**
 * How VideoPlayer plays: the volume (0 = silent, the default for previews).
 */
public class PlayerOptions {
    public float volume = 0f;
}
