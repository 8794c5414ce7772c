package ad.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The bytes of a GIF file read by FileBuffer, with what its block structure tells: limit is the
 * number of frames, count the loop count of the NETSCAPE2.0 extension (0 loops forever), offset
 * where the first block after the header and color table starts, and remaining the bytes from the
 * first block that could not be read to the end of the data (0 once the trailer is reached).
 * chunks holds each frame's bytes from its image descriptor to the end of its data. openStatus is
 * 0 for a GIF with at least one frame and 2 otherwise.
 */
public class FrameBufferState {

    public ByteBuffer buffer = ByteBuffer.allocate(0);
    public List<byte[]> chunks;
    public int openStatus;
    public int offset;
    public int limit;
    public int count;
    public int remaining;

    public void fill(byte[] data) {
        buffer = ByteBuffer.wrap(data);
        chunks = new ArrayList<>();
        remaining = data.length;
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            openStatus = 2;
            return;
        }
        int pos = 13;
        try {
            int flags = data[10] & 0xFF;
            if ((flags & 0x80) != 0) {
                pos += 3 * (1 << ((flags & 0x07) + 1));
            }
            offset = pos;
            while (pos < data.length) {
                int block = data[pos] & 0xFF;
                if (block == 0x3B) {
                    pos = data.length;
                    break;
                } else if (block == 0x21) {
                    int label = data[pos + 1] & 0xFF;
                    int start = pos + 2;
                    if (label == 0xFF && (data[start] & 0xFF) == 11
                            && new String(data, start + 1, 11, "US-ASCII").equals("NETSCAPE2.0")) {
                        int sub = start + 12;
                        if ((data[sub] & 0xFF) >= 3 && (data[sub + 1] & 0xFF) == 1) {
                            count = (data[sub + 2] & 0xFF) | ((data[sub + 3] & 0xFF) << 8);
                        }
                    }
                    pos = skipSubBlocks(data, start);
                } else if (block == 0x2C) {
                    int imageFlags = data[pos + 9] & 0xFF;
                    int end = pos + 10;
                    if ((imageFlags & 0x80) != 0) {
                        end += 3 * (1 << ((imageFlags & 0x07) + 1));
                    }
                    end = skipSubBlocks(data, end + 1);
                    byte[] frame = new byte[end - pos];
                    System.arraycopy(data, pos, frame, 0, frame.length);
                    chunks.add(frame);
                    limit++;
                    pos = end;
                } else {
                    break;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // A truncated block: the frames read so far are kept.
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        remaining = Math.max(data.length - pos, 0);
        openStatus = limit > 0 ? 0 : 2;
    }

    /** Position after the data sub-blocks that start at pos, ended by a zero-length block. */
    private static int skipSubBlocks(byte[] data, int pos) {
        int size = data[pos] & 0xFF;
        while (size != 0) {
            pos += size + 1;
            size = data[pos] & 0xFF;
        }
        return pos + 1;
    }
}
