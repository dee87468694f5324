package com.prilelin.manlyphotoeditor.imagefilter.filter;

/**
 * Reads video frames from an external (camera/decoder) texture. On the CPU a frame is already a
 * bitmap, so this is the identity.
 */
public class GPUImageOESFilter extends GPUImageFilter {
}
