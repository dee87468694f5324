package com.welsaza.streaming;

import com.mp4parser.streaming.StreamingTrack;

/**
 * A streamed track (isoparser's StreamingTrack); the multi-track writer groups samples by it.
 */
public interface e extends StreamingTrack {
}
