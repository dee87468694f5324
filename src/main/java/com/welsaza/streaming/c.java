package com.welsaza.streaming;

import java.io.Closeable;

/**
 * A streaming MP4 writer (isoparser's StreamingMp4Writer role): closing it finishes the output.
 */
public interface c extends Closeable {
    @Override
    void close();
}
