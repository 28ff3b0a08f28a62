/*
 * load reads the whole file once, filling a Header with one Frame per image descriptor; a Frame
 * keeps only its placement, timing, palette and the offset of its compressed data, so nothing is
 * decompressed up front. Playback sets frameIndex and then calls nextFrame, and draw replays
 * frames onto canvas, applying the previous frame's disposal before decoding the next. load,
 * colors, skipBlocks, u8 and u16 share the cursor pos, while decode keeps its own. If frameIndex
 * is still -1 after load, nextFrame returns the empty canvas.
 */
package app.gif;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses a GIF (87a/89a) in load and draws its frames in order onto one persistent canvas, so
 * each frame is composited over what the earlier ones left according to their disposal.
 */
public class GifDecoder {

    /**
     * colors is the global table, or null when the file has none, in which case every frame must
     * bring its own.
     */
    public static class Header {
        public int width;
        public int height;
        public int frameCount;
        /**
         * -1 plays forever (a NETSCAPE2.0 count of 0); without that block a GIF plays once (0).
         */
        public int loopCount;
        public int[] colors;
        public final List<Frame> frames = new ArrayList<Frame>();
    }

    public static class Frame {
        public int x, y, width, height;
        public int delay;
        /**
         * 2 clears the frame's area and 3 restores the canvas from before it; draw applies either
         * one just before the next frame.
         */
        public int dispose;
        /**
         * -1 never matches a decoded index, which is always 0 to 255.
         */
        public int transparent = -1;
        public boolean interlace;
        public int[] colors;
        // Offset of the LZW minimum code size, followed by the data sub-blocks.
        public int data;
    }

    public Header header;
    public int frameIndex = -1;
    public int loopIndex;

    public byte[] data;
    public int pos;
    /**
     * ARGB pixels, width*height, row-major; 0 is fully transparent.
     */
    public int[] canvas;
    /**
     * Copy of canvas taken just before a dispose-3 frame is drawn.
     */
    public int[] saved;
    // The last frame drawn onto canvas.
    public int drawn = -1;

    public void load(byte[] gif) throws IOException {
        data = gif;
        if (gif.length < 13 || gif[0] != 'G' || gif[1] != 'I' || gif[2] != 'F') {
            throw new IOException("Not a GIF");
        }
        // Skips the six-byte signature and version; only GIF is checked, so 87a and 89a both pass.
        pos = 6;
        Header h = new Header();
        h.width = u16();
        h.height = u16();
        int packed = u8();
        pos += 2; // background colour and aspect ratio
        if ((packed & 0x80) != 0) {
            h.colors = colors(packed);
        }
        // One Frame collects the control extension values that precede an image; it is added when
        // the image descriptor arrives and is then replaced.
        Frame f = new Frame();
        while (pos < gif.length) {
            int block = u8();
            if (block == 0x21) {
                int label = u8();
                if (label == 0xF9) {
                    // Graphic control: disposal, delay in 1/100 s, transparent index.
                    pos++;
                    int p = u8();
                    f.dispose = (p >> 2) & 7;
                    // Hundredths of a second become milliseconds: 5 becomes 50.
                    f.delay = u16() * 10;
                    int t = u8();
                    if ((p & 1) != 0) {
                        f.transparent = t;
                    }
                } else if (label == 0xFF && gif[pos] == 11 && gif[pos + 12] == 3 && gif[pos + 13] == 1
                        && new String(gif, pos + 1, 11, "ISO-8859-1").equals("NETSCAPE2.0")) {
                    // The application block is inspected without moving pos: 11 is the identifier
                    // length, then a 3-byte sub-block with id 1 holds the little-endian count,
                    // e.g. bytes 3,0 give 3; skipBlocks below still steps over all of it.
                    int n = (gif[pos + 14] & 0xff) | (gif[pos + 15] & 0xff) << 8;
                    h.loopCount = n == 0 ? -1 : n;
                }
                skipBlocks();
            } else if (block == 0x2C) {
                f.x = u16();
                f.y = u16();
                f.width = u16();
                f.height = u16();
                int p = u8();
                f.interlace = (p & 0x40) != 0;
                f.colors = (p & 0x80) != 0 ? colors(p) : h.colors;
                // The byte at pos is the LZW minimum code size; above 8 the root codes would pass
                // the 256-entry palette.
                if (f.colors == null || (gif[pos] & 0xff) > 8) {
                    throw new IOException("Bad image block");
                }
                // data points at the code-size byte; pos++ steps past it so skipBlocks starts at
                // the first sub-block length.
                f.data = pos++;
                skipBlocks();
                // Delays under 20 ms are shown as 100 ms, as browsers do; 0 would spin the player.
                if (f.delay < 20) {
                    f.delay = 100;
                }
                h.frames.add(f);
                f = new Frame();
            } else {
                // Any other byte, including a truncated file, ends parsing with the frames found
                // so far.
                break; // 0x3B trailer
            }
        }
        h.frameCount = h.frames.size();
        if (h.frameCount == 0) {
            throw new IOException("No frames");
        }
        header = h;
        canvas = new int[h.width * h.height];
        drawn = -1;
        frameIndex = -1;
        loopIndex = 0;
    }

    public Bitmap nextFrame() {
        return Bitmap.createBitmap(draw(), header.width, header.height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Brings the canvas to frameIndex, starting again from the first frame when playback went back.
     */
    int[] draw() {
        // Disposal cannot be undone, so going back, e.g. from drawn 5 to frameIndex 1, clears the
        // canvas and replays frames 0 and 1; going forward from 2 to 5 decodes only 3, 4 and 5.
        if (frameIndex < drawn) {
            Arrays.fill(canvas, 0);
            drawn = -1;
        }
        while (drawn < frameIndex) {
            if (drawn >= 0) {
                Frame last = header.frames.get(drawn);
                if (last.dispose == 2) {
                    // Restore to background: its area becomes transparent.
                    for (int y = last.y; y < Math.min(last.y + last.height, header.height); y++) {
                        for (int x = last.x; x < Math.min(last.x + last.width, header.width); x++) {
                            canvas[y * header.width + x] = 0;
                        }
                    }
                } else if (last.dispose == 3 && saved != null) {
                    System.arraycopy(saved, 0, canvas, 0, canvas.length);
                }
            }
            Frame f = header.frames.get(++drawn);
            // Taken before decoding, so restoring it later removes exactly this frame's pixels.
            if (f.dispose == 3) {
                saved = canvas.clone();
            }
            decode(f);
        }
        return canvas;
    }

    /**
     * LZW-decodes a frame's colour indices straight onto the canvas; transparent ones leave it.
     */
    void decode(Frame f) {
        // rows maps the nth decoded row to its row in the frame; without interlace it is the
        // identity.
        int[] rows = new int[f.height];
        for (int i = 0; i < f.height; i++) {
            rows[i] = i;
        }
        if (f.interlace) {
            // Rows come in four passes: every 8th from 0, every 8th from 4, every 4th from 2, odd.
            int[] start = {0, 4, 2, 1};
            // For height 10 rows becomes 0,8,4,2,6,1,3,5,7,9.
            int[] step = {8, 8, 4, 2};
            int r = 0;
            for (int pass = 0; pass < 4; pass++) {
                for (int y = start[pass]; y < f.height; y += step[pass]) {
                    rows[r++] = y;
                }
            }
        }
        // Code c expands to the string of prefix[c] followed by suffix[c]; 4096 entries cover
        // 12-bit codes, and the stack has one slot more for the code-equals-next case.
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        int p = f.data;
        int min = data[p++] & 0xff;
        // With min 8, clear is 256, 257 ends the data, the first new code is 258 and codes start 9
        // bits wide.
        int clear = 1 << min;
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int size = min + 1, next = clear + 2, prev = -1, first = 0;
        int bits = 0, count = 0, left = 0, n = 0, total = f.width * f.height;
        while (n < total) {
            // Codes are packed low bit first across the sub-blocks.
            while (count < size) {
                // A zero sub-block length is the terminator, so the frame stops with the pixels it
                // has.
                if (left == 0 && (left = data[p++] & 0xff) == 0) {
                    return;
                }
                bits |= (data[p++] & 0xff) << count;
                count += 8;
                left--;
            }
            int code = bits & ((1 << size) - 1);
            bits >>>= size;
            count -= size;
            // After a clear, prev -1 means the next code only outputs a root and adds no entry.
            if (code == clear) {
                size = min + 1;
                next = clear + 2;
                prev = -1;
                continue;
            }
            if (code == clear + 1 || code > next || (code == next && prev < 0)) {
                return; // end of information, or bad data
            }
            int top = 0, c = code;
            if (code == next) {
                // Not in the table yet: the previous string plus its own first index.
                stack[top++] = (byte) first;
                c = prev;
            }
            // Walks the chain back to a root, leaving the string reversed on the stack.
            while (c >= clear) {
                stack[top++] = suffix[c];
                c = prefix[c];
            }
            first = c;
            stack[top++] = (byte) c;
            // Adds prev's string plus this string's first index; at 4096 entries the table stops
            // growing until a clear.
            if (prev >= 0 && next < 4096) {
                prefix[next] = (short) prev;
                suffix[next] = (byte) first;
                // At size 9, next reaching 512 makes codes 10 bits wide; width stops at 12.
                if (++next == 1 << size && size < 12) {
                    size++;
                }
            }
            prev = code;
            while (top > 0 && n < total) {
                int index = stack[--top] & 0xff;
                int x = f.x + n % f.width;
                // x wraps to the next decoded row: with width 4, n 6 is column 2 of rows[1].
                int y = f.y + rows[n / f.width];
                n++;
                // Transparent and off-screen pixels leave what earlier frames and disposal left.
                if (index != f.transparent && x < header.width && y < header.height) {
                    canvas[y * header.width + x] = f.colors[index];
                }
            }
        }
    }

    /**
     * Reads 2 << (packed & 7) RGB triples, e.g. 7 gives 256 and 0 gives 2; the array is always 256
     * long, so any byte index fits.
     */
    int[] colors(int packed) {
        int[] c = new int[256];
        for (int i = 0; i < 2 << (packed & 7); i++) {
            c[i] = 0xFF000000 | u8() << 16 | u8() << 8 | u8();
        }
        return c;
    }

    /**
     * The zero length that ends the sequence is consumed too.
     */
    void skipBlocks() {
        for (int n = u8(); n != 0; n = u8()) {
            pos += n;
        }
    }

    int u8() {
        return data[pos++] & 0xff;
    }

    int u16() {
        return u8() | u8() << 8;
    }
}
