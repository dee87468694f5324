package com.welsaza.streaming;

import com.mp4parser.streaming.StreamingSample;

import java.nio.ByteBuffer;

/**
 * One sample of a streamed track: isoparser's StreamingSample, whose bytes a() gives as a fresh
 * view (position 0), so the mdat boxes can read them for the size and again for writing.
 */
public interface d extends StreamingSample {
    default ByteBuffer a() {
        return getContent().duplicate();
    }
}
