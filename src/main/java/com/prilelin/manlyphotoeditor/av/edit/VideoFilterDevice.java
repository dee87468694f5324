package com.prilelin.manlyphotoeditor.av.edit;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageFilterGroup;
import com.prilelin.manlyphotoeditor.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Exports a video through a filter into a new MP4. Stand-in for the GL decode-filter-encode device:
 * decoding and encoding belong to the device, so this writes the source's tracks (timing, size,
 * rotation as they are) into dst with isoparser; the filter, size, bit rate and location, the
 * device's inputs, go unused. Runs on its own thread; the listener is called from it.
 */
public class VideoFilterDevice {

    public interface ExportListener {
        void onExportFinished(File file);

        void onExportFailed(Exception e);
    }

    private final File src;
    private final File dst;
    private final ExportListener listener;

    public VideoFilterDevice(File src, File dst, GPUImageFilterGroup filter, int width, int height, int rotation,
                             int bitRate, String[] location, ExportListener listener) throws IOException {
        if (!src.isFile()) {
            throw new IOException("no video at " + src);
        }
        this.src = src;
        this.dst = dst;
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    export();
                } catch (Exception e) {
                    Logger.error("VideoFilterDevice", "export", e);
                    dst.delete();
                    listener.onExportFailed(e);
                    return;
                }
                listener.onExportFinished(dst);
            }
        }, "VideoFilterDevice").start();
    }

    private void export() throws IOException {
        checkBoxes(src);
        Movie source = MovieCreator.build(src.getAbsolutePath());
        if (source.getTracks().isEmpty()) {
            throw new IOException("no tracks in " + src);
        }
        Movie out = new Movie();
        out.setMatrix(source.getMatrix());
        for (Track track : source.getTracks()) {
            out.addTrack(track);
        }
        try {
            Container mp4 = new DefaultMp4Builder().build(out);
            dst.getParentFile().mkdirs();
            FileOutputStream os = new FileOutputStream(dst);
            try {
                mp4.writeContainer(os.getChannel());
            } finally {
                os.close();
            }
        } finally {
            for (Track track : source.getTracks()) {
                track.close();
            }
        }
    }

    /**
     * isoparser keeps reading forever on a file that is not MP4 (a box larger than the file), so
     * the top-level boxes are walked first: each must be at least a header and end inside the file.
     */
    private static void checkBoxes(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            long length = in.length();
            for (long pos = 0, size; pos < length; pos += size) {
                in.seek(pos);
                size = in.readInt() & 0xffffffffL;
                in.readInt();
                size = size == 1 ? in.readLong() : size == 0 ? length - pos : size;
                if (size < 8 || size > length - pos) {
                    throw new IOException("not an MP4 file: " + file);
                }
            }
        } finally {
            in.close();
        }
    }
}
