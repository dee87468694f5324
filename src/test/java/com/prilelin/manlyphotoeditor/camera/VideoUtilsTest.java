/*
 * Builds small MP4 files in a temporary folder with mp4parser and checks VideoUtils.appendVideo
 * and VideoUtils.concatTracks by counting samples. The mp4 helper writes files made only of
 * timed-text tracks, so no video encoding is needed. The samples helper reads a file back with
 * MovieCreator and adds up the sample counts of all its tracks. Each test compares these sums
 * before and after an operation. The append tests expect the first path to end up holding the
 * samples of both inputs, with the second file and any ".tmp" sibling gone. The concat tests
 * expect tracks to pair by index and an unreadable input to be skipped.
 */
package com.prilelin.manlyphotoeditor.camera;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** VideoUtils: appending one MP4 to another and concatenating tracks (small MP4s made here). */
@RunWith(RobolectricTestRunner.class)
public class VideoUtilsTest {
    /**
     * TemporaryFolder gives each test a fresh directory and removes it afterwards, so names like
     * a.mp4 never collide between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An MP4 with one timed-text track of n samples (or two tracks when twoTracks). */
    public static File mp4(File f, int n, boolean twoTracks) throws Exception {
        // Each track gets n subtitle lines, and line i spans i*1000 to i*1000+900; for n = 2 that
        // is 0–900 and 1000–1900. Tests never predict a sample count from n: they read it back
        // with samples, so the exact sample layout the library produces does not matter.
        Movie movie = new Movie();
        for (int t = 0; t < (twoTracks ? 2 : 1); t++) {
            TextTrackImpl track = new TextTrackImpl();
            for (int i = 0; i < n; i++) {
                track.getSubs().add(new TextTrackImpl.Line(i * 1000, i * 1000 + 900, "line " + i));
            }
            movie.addTrack(track);
        }
        // DefaultMp4Builder turns the in-memory Movie into a box tree, which is written through
        // the file channel. The stream is closed before returning, so the file is complete when a
        // test parses it.
        Container c = new DefaultMp4Builder().build(movie);
        FileOutputStream out = new FileOutputStream(f);
        c.writeContainer(out.getChannel());
        out.close();
        return f;
    }

    /**
     * Sums the sample counts of every track in the file, so for a two-track file both tracks
     * count.
     */
    private static int samples(File f) throws Exception {
        Movie m = MovieCreator.build(f.getAbsolutePath());
        int n = 0;
        for (com.googlecode.mp4parser.authoring.Track t : m.getTracks()) {
            n += t.getSamples().size();
        }
        return n;
    }

    @Test
    public void appendPutsBothPartsIntoTheFirstFile() throws Exception {
        File a = mp4(tmp.newFile("a.mp4"), 2, false);
        File b = mp4(tmp.newFile("b.mp4"), 3, false);
        // Counted before the call, because appendVideo rewrites a and deletes b.
        int both = samples(a) + samples(b);
        assertTrue(VideoUtils.appendVideo(a.getPath(), b.getPath()));
        assertEquals(both, samples(a));
        assertFalse(b.exists());
        // The merge must leave no sibling file with a ".tmp" suffix behind.
        assertFalse(new File(a.getPath() + ".tmp").exists());
    }

    @Test
    public void appendToAMissingFileCopiesTheSecond() throws Exception {
        File b = mp4(tmp.newFile("b.mp4"), 3, false);
        // The file is not created, so the destination path does not exist and the result must be a
        // copy of b's samples.
        File a = new File(tmp.getRoot(), "new.mp4");
        int second = samples(b);
        assertTrue(VideoUtils.appendVideo(a.getPath(), b.getPath()));
        assertEquals(second, samples(a));
        assertFalse(b.exists());
    }

    @Test
    public void appendToAnEmptyFileCopiesTheSecond() throws Exception {
        File b = mp4(tmp.newFile("b.mp4"), 3, false);
        // newFile creates a zero-length file, which is not a parsable MP4, yet it must end up
        // behaving like a missing destination.
        File a = tmp.newFile("empty.mp4");
        int second = samples(b);
        assertTrue(VideoUtils.appendVideo(a.getPath(), b.getPath()));
        assertEquals(second, samples(a));
        assertFalse(b.exists());
    }

    @Test
    public void concatPairsTracksByIndexAndSkipsUnpairedOnes() throws Exception {
        File a = mp4(tmp.newFile("a.mp4"), 2, true);
        File b = mp4(tmp.newFile("b.mp4"), 1, false);
        File out = new File(tmp.getRoot(), "out.mp4");
        // a has two tracks but b only one, so only a's track 0 pairs with b's track 0. The output
        // must hold exactly one track, with a's first-track samples plus all of b's.
        int firstTrack = MovieCreator.build(a.getPath()).getTracks().get(0).getSamples().size();
        int second = samples(b);
        VideoUtils.concatTracks(a.getPath(), b.getPath(), out.getPath());
        assertEquals(1, MovieCreator.build(out.getPath()).getTracks().size());
        assertEquals(firstTrack + second, samples(out));
    }

    @Test
    public void concatWithOneUnreadableInputWritesTheOther() throws Exception {
        File a = mp4(tmp.newFile("a.mp4"), 2, false);
        // This zero-length file cannot be parsed as an MP4 and is passed as the first input; the
        // output must contain a's samples alone.
        File junk = tmp.newFile("junk.mp4");
        File out = new File(tmp.getRoot(), "out.mp4");
        int first = samples(a);
        VideoUtils.concatTracks(junk.getPath(), a.getPath(), out.getPath());
        assertEquals(first, samples(out));
    }
}
