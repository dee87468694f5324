/*
 * A write-only MP4 box whose payload is the bytes of every d in the list that the outer a's map
 * holds for the e given at construction. getSize and getBox both compute an 8-byte header plus the
 * remaining bytes of each d's buffer. getBox then writes a 32-bit size and the four-character
 * type, followed by each buffer in list order. The map must contain that e, or the loops throw.
 */
package com.welsaza.streaming;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.IsoTypeWriter;
import com.mp4parser.streaming.WriteOnlyBox;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;

class a$1 extends WriteOnlyBox {
    final a this$0;
    private final e val$streamingTrack;

    a$1(a outer, String type, e streamingTrack) {
        super(type);
        this.this$0 = outer;
        this.val$streamingTrack = streamingTrack;
    }

    @Override
    public long getSize() {
        long size = 8;
        // getSize and getBox each call sample.a() separately, so their totals match only if a()
        // returns buffers with the same remaining bytes every time.
        for (d sample : this$0.a.get(val$streamingTrack)) {
            size += sample.a().remaining();
        }
        return size;
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
        ArrayList<ByteBuffer> buffers = new ArrayList<ByteBuffer>();
        long dataSize = 8;
        for (d sample : this$0.a.get(val$streamingTrack)) {
            ByteBuffer bb = sample.a();
            buffers.add(bb);
            dataSize += bb.remaining();
        }


        ByteBuffer header = ByteBuffer.allocate(8);
        // The size counts the header: samples of 100 and 50 bytes give 8 + 150 = 158.
        IsoTypeWriter.writeUInt32(header, dataSize);
        header.put(IsoFile.fourCCtoBytes(getType()));
        ((Buffer) header).rewind();
        // The header was rewound just above; without that, its position would sit at 8 and no
        // bytes would be written.
        writableByteChannel.write(header);
        for (ByteBuffer bb : buffers) {
            writableByteChannel.write(bb);
        }
    }


}
