/*
 * Tests an mdat box built from in-memory samples: its declared size before and after writing, its
 * exact bytes on a channel, the header-only size for no samples, and the output when samples come
 * from a map of one track to its list.
 */
package com.welsaza.streaming;

import com.coremedia.iso.boxes.Box;
import com.mp4parser.streaming.SampleExtension;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** A track's samples written as one box: size and bytes are the samples' in order after the header. */
public class StreamingBoxTest {

    /**
     * The sample's content wraps the given bytes, its duration is 1 and it has no extensions.
     */
    static d sample(final byte... bytes) {
        return new d() {
            public ByteBuffer getContent() {
                return ByteBuffer.wrap(bytes);
            }

            public long getDuration() {
                return 1;
            }

            public SampleExtension[] getExtensions() {
                return new SampleExtension[0];
            }
        };
    }

    @Test
    public void mdatHoldsTheSamplesInOrder() throws Exception {
        Box box = new b(Arrays.asList(sample((byte) 1, (byte) 2), sample((byte) 3))).a("mdat");
        // 11 = an 8-byte header (4-byte length plus 4-byte type) + 2 + 1 sample bytes.
        assertEquals(11, box.getSize());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box.getBox(Channels.newChannel(out));
        // The length is big-endian and counts the header, so 11 is written as 0,0,0,11, followed
        // by the type and then the sample bytes in list order.
        assertArrayEquals(new byte[]{0, 0, 0, 11, 'm', 'd', 'a', 't', 1, 2, 3}, out.toByteArray());
        assertEquals(11, box.getSize());
    }

    @Test
    public void emptyTrackGivesHeaderOnlyAndMultiTrackBoxReadsItsTrack() throws Exception {
        assertEquals(8, new b(Collections.<d>emptyList()).a("mdat").getSize());
        a writer = new a();
        // The proxy gives hashCode 1 and identity equals, so it works as a map key; any other
        // method returns null.
        e track = (e) java.lang.reflect.Proxy.newProxyInstance(e.class.getClassLoader(), new Class[]{e.class},
                (proxy, m, args) -> m.getName().equals("hashCode") ? 1 : m.getName().equals("equals") ? proxy == args[0] : null);
        writer.a = Collections.singletonMap(track, (List<d>) Arrays.asList(sample((byte) 9)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new a$1(writer, "mdat", track).getBox(Channels.newChannel(out));
        assertArrayEquals(new byte[]{0, 0, 0, 9, 'm', 'd', 'a', 't', 9}, out.toByteArray());
    }
}
