/*
 * Writes a GIF in three steps that must come in order: init writes the header and loop extension,
 * each encodeFrame writes one full-size frame, and close writes the trailer and closes the file.
 * Each pixel is reduced to a palette index by keeping the top bits of each channel, and the
 * indices are LZW-coded into sub-blocks of at most 255 bytes. writeCode, writeByte and flushBlock
 * share the block and bit-buffer fields, which writeLzw resets for every frame.
 */
package com.brinotia.media.core.encode;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes an endlessly looping GIF89a, one frame per encodeFrame call. Each frame uses a local
 * 256-colour palette of 3 bits red, 3 bits green and 2 bits blue, and LZW-compressed indices; that
 * palette serves every EncodingType.
 */
public class GifEncoderCore2 {

    public enum EncodingType {
        ENCODING_TYPE_SIMPLE_FAST,
        ENCODING_TYPE_FAST,
        ENCODING_TYPE_NORMAL_LOW_MEMORY,
        ENCODING_TYPE_STABLE_HIGH_MEMORY
    }

    private OutputStream mOut;
    private int mWidth;
    private int mHeight;

    /**
     * Frames are encoded on the caller's thread; the count is accepted for the callers' API.
     */
    public void setThreadCount(int count) {
    }

    public void init(int width, int height, String path, EncodingType type) throws FileNotFoundException {
        mWidth = width;
        mHeight = height;
        // If a header write fails, close ends the file with a trailer, and the error is rethrown
        // as FileNotFoundException so callers see a single checked type.
        mOut = new BufferedOutputStream(new FileOutputStream(path));
        try {
            mOut.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
            // GIF stores 16-bit numbers low byte first.
            writeShort(width);
            writeShort(height);
            // no global colour table, 8 bits colour resolution
            mOut.write(new byte[]{0x70, 0, 0});
            // NETSCAPE2.0 extension: loop for ever
            mOut.write(new byte[]{0x21, (byte) 0xff, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0});
        } catch (IOException e) {
            close();
            throw new FileNotFoundException(e.getMessage());
        }
    }

    /**
     * @param delayMs how long the frame shows; GIF keeps it in hundredths of a second
     * @return false when not initialised, the bitmap has another size or writing failed
     */
    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        // Frames must match the init size exactly; nothing is scaled.
        if (mOut == null || bitmap.getWidth() != mWidth || bitmap.getHeight() != mHeight) {
            return false;
        }
        int[] pixels = new int[mWidth * mHeight];
        bitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        byte[] indices = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // The index bits are RRRGGGBB, and alpha is ignored: the pixel 0xFF80C0FF keeps red
            // 0x80, green bits 0x18 and blue bits 0x03, giving 0x9b.
            indices[i] = (byte) (((c >> 16) & 0xe0) | ((c >> 11) & 0x1c) | ((c >> 6) & 0x03));
        }
        try {
            // graphic control extension: delay, no transparency
            mOut.write(new byte[]{0x21, (byte) 0xf9, 4, 0});
            // The delay goes down in steps of 10 ms: 40 ms is stored as 4, and anything under 10
            // ms becomes 0.
            writeShort(delayMs / 10);
            mOut.write(new byte[]{0, 0});
            // image descriptor with a local 256-entry colour table
            mOut.write(0x2c);
            writeShort(0);
            writeShort(0);
            writeShort(mWidth);
            writeShort(mHeight);
            // This packed byte marks a local colour table with 2^(7+1) = 256 entries.
            mOut.write(0x87);
            for (int i = 0; i < 256; i++) {
                // Each entry stretches its index bits back to 0..255, matching the quantiser:
                // index 0x9b gives red 0x80*255/224 = 145, green 0xC0*255/224 = 218 and blue 255.
                mOut.write((i & 0xe0) * 255 / 0xe0);
                mOut.write(((i << 3) & 0xe0) * 255 / 0xe0);
                mOut.write((i & 0x03) * 255 / 0x03);
            }
            writeLzw(indices);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        if (mOut == null) {
            return;
        }
        try {
            // The 0x3b trailer ends the GIF. Setting mOut to null afterwards makes a second close
            // do nothing and makes encodeFrame return false.
            mOut.write(0x3b);
            mOut.close();
        } catch (IOException ignored) {
        }
        mOut = null;
    }

    private void writeShort(int v) throws IOException {
        mOut.write(v & 0xff);
        mOut.write((v >> 8) & 0xff);
    }

    /**
     * GIF image data goes out as sub-blocks of at most 255 bytes, each preceded by its length
     * byte.
     */
    private byte[] mBlock = new byte[255];
    private int mBlockLen;
    private int mBitBuf;
    private int mBitCount;

    private void writeCode(int code, int size) throws IOException {
        // Codes are packed least significant bit first: writing the 9-bit clear code 256 with
        // nothing pending emits byte 0x00 and keeps one bit.
        mBitBuf |= code << mBitCount;
        mBitCount += size;
        while (mBitCount >= 8) {
            writeByte(mBitBuf & 0xff);
            mBitBuf >>>= 8;
            mBitCount -= 8;
        }
    }

    private void writeByte(int b) throws IOException {
        mBlock[mBlockLen++] = (byte) b;
        if (mBlockLen == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (mBlockLen > 0) {
            mOut.write(mBlockLen);
            mOut.write(mBlock, 0, mBlockLen);
            mBlockLen = 0;
        }
    }

    private void writeLzw(byte[] indices) throws IOException {
        // With 8-bit indices, 256 is the clear code and 257 the end code, so new entries start at
        // 258 and codes start 9 bits wide.
        final int clear = 256;
        final int end = 257;
        // The minimum code size byte of 8 comes before the coded data.
        mOut.write(8);
        mBitBuf = 0;
        mBitCount = 0;
        mBlockLen = 0;
        // Each table key joins a prefix code of up to 4095 with the next index: (prefix << 8) | k.
        HashMap<Integer, Integer> table = new HashMap<>();
        int next = 258;
        int size = 9;
        writeCode(clear, size);
        // The frame needs at least one pixel, because the first index seeds the prefix.
        int prefix = indices[0] & 0xff;
        for (int i = 1; i < indices.length; i++) {
            int k = indices[i] & 0xff;
            Integer code = table.get((prefix << 8) | k);
            if (code != null) {
                prefix = code;
                continue;
            }
            writeCode(prefix, size);
            // Once the table reaches 4096 codes, a clear code resets it, along with next and the
            // code width.
            if (next < 4096) {
                table.put((prefix << 8) | k, next++);
                // The width grows once the newest code no longer fits: assigning code 512 raises
                // next to 513, so the width becomes 10 bits.
                if (next > (1 << size) && size < 12) {
                    size++;
                }
            } else {
                writeCode(clear, size);
                table.clear();
                next = 258;
                size = 9;
            }
            prefix = k;
        }
        writeCode(prefix, size);
        // the reader adds one more entry after the last code and may widen before the end code
        if (next >= (1 << size) && size < 12) {
            size++;
        }
        writeCode(end, size);
        // Leftover bits are padded into one final byte.
        if (mBitCount > 0) {
            writeByte(mBitBuf & 0xff);
        }
        flushBlock();
        // A zero-length sub-block ends this frame's image data.
        mOut.write(0);
    }
}
