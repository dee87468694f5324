/*
 * A write-only MP4 box whose payload is every d in the outer b's field a, iterated directly
 * without a key lookup. getSize and getBox both total an 8-byte header plus each buffer's
 * remaining bytes. getBox writes a 32-bit size and the four-character type, then the buffers in
 * order.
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

class b$1 extends WriteOnlyBox {
    final b this$0;

    b$1(b outer, String type) {
        super(type);
        this.this$0 = outer;
    }

    @Override
    public long getSize() {
        long size = 8;
        // a() is called again in getBox, so both totals agree only if each call yields the same
        // remaining byte count.
        for (d sample : this$0.a) {
            size += sample.a().remaining();
        }
        return size;
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
        ArrayList<ByteBuffer> buffers = new ArrayList<ByteBuffer>();
        long dataSize = 8;
        for (d sample : this$0.a) {
            ByteBuffer bb = sample.a();
            buffers.add(bb);
            dataSize += bb.remaining();
        }


        ByteBuffer header = ByteBuffer.allocate(8);
        // For one 40-byte sample the size written is 8 + 40 = 48, because the header counts
        // itself.
        IsoTypeWriter.writeUInt32(header, dataSize);
        header.put(IsoFile.fourCCtoBytes(getType()));
        ((Buffer) header).rewind();
        // The rewind above resets the header's position from 8 to 0 so the channel writes all
        // eight header bytes.
        writableByteChannel.write(header);
        for (ByteBuffer bb : buffers) {
            writableByteChannel.write(bb);
        }
    }


}
