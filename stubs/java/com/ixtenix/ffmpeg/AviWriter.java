/*
 * The constructor writes the whole header with zeros in each size and count not yet known, and
 * leaves the file pointer after the movi type. addFrame and addAudio then append chunks in any
 * mix, each also queuing a 16-byte idx1 entry in memory. finish must come once and last: it
 * appends that index, seeks back to fixed header positions to fill in sizes and counts, and closes
 * the file.
 */
package com.ixtenix.ffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Part of the JFFMPEG stand-in: writes an AVI (RIFF) file with one uncompressed video stream
 * (BI_BITFIELDS 16-bit RGB565, rows stored bottom-up as AVI expects) and, when sampleRate > 0, one
 * 16-bit mono PCM stream, followed by an idx1 index. Sizes and counts are patched in at finish.
 */
final class AviWriter {
    /**
     * LIST header and strl type (12), an strh chunk (8 + 56) and an strf chunk holding an 18-byte
     * WAVEFORMATEX (8 + 18).
     */
    private static final int AUDIO_STRL_SIZE = 8 + 4 + 64 + 26;

    private final RandomAccessFile file;
    private final int width, height, sampleRate, rowBytes;
    private final boolean hasAudio;
    private final ByteArrayOutputStream index = new ByteArrayOutputStream();
    private final long moviStart;
    private int frames;
    private long audioSamples;
    private int maxChunk;

    AviWriter(String path, int width, int height, int frameRate, int sampleRate) throws IOException {
        this.width = width;
        this.height = height;
        this.sampleRate = sampleRate;
        this.hasAudio = sampleRate > 0;
        // Each stored row is padded to a multiple of 4 bytes: width 101 gives 202 bytes, rounded
        // up to 204.
        this.rowBytes = (width * 2 + 3) & ~3;
        file = new RandomAccessFile(path, "rw");
        file.setLength(0);

        // Body of the hdrl list: its type (4), the avih chunk (8 + 56), the video strl list (12 +
        // 64 + 60) and the audio list when present; it must match the bytes written below.
        int hdrlSize = 4 + 64 + (8 + 4 + 64 + 60) + (hasAudio ? AUDIO_STRL_SIZE : 0);
        fourcc("RIFF");
        int32(0);
        fourcc("AVI ");
        fourcc("LIST");
        int32(hdrlSize);
        fourcc("hdrl");
        fourcc("avih");
        int32(56);
        // Microseconds per frame: 30 gives 33333, and a frameRate of 0 throws ArithmeticException.
        int32(1000000 / frameRate);
        int32(rowBytes * height * frameRate + sampleRate * 2);
        int32(0);
        int32(0x10);                        // AVIF_HASINDEX
        int32(0);                           // total frames (patched)
        int32(0);
        int32(hasAudio ? 2 : 1);
        int32(rowBytes * height);
        int32(width);
        int32(height);
        int32(0);
        int32(0);
        int32(0);
        int32(0);

        fourcc("LIST");
        int32(4 + 64 + 60);
        fourcc("strl");
        fourcc("strh");
        int32(56);
        fourcc("vids");
        fourcc("DIB ");
        int32(0);
        int32(0);
        int32(0);
        int32(1);                           // scale
        int32(frameRate);                   // rate
        int32(0);
        int32(0);                           // length in frames (patched)
        int32(rowBytes * height);
        int32(-1);
        int32(0);
        int16(0);
        int16(0);
        int16(width);
        int16(height);
        fourcc("strf");
        // A 40-byte BITMAPINFOHEADER plus the three 4-byte colour masks that BI_BITFIELDS
        // requires.
        int32(52);
        int32(40);
        int32(width);
        int32(height);                      // positive: bottom-up rows
        int16(1);
        int16(16);
        int32(3);                           // BI_BITFIELDS
        int32(rowBytes * height);
        int32(0);
        int32(0);
        int32(0);
        int32(0);
        int32(0xF800);
        int32(0x07E0);
        int32(0x001F);

        if (hasAudio) {
            fourcc("LIST");
            int32(4 + 64 + 26);
            fourcc("strl");
            fourcc("strh");
            int32(56);
            fourcc("auds");
            int32(0);
            int32(0);
            int32(0);
            int32(0);
            int32(2);                       // scale = block align
            int32(sampleRate * 2);          // rate = bytes per second
            int32(0);
            int32(0);                       // length in samples (patched)
            int32(sampleRate * 2);
            int32(-1);
            int32(2);                       // sample size
            int16(0);
            int16(0);
            int16(0);
            int16(0);
            fourcc("strf");
            int32(18);
            int16(1);                       // PCM
            int16(1);
            int32(sampleRate);
            int32(sampleRate * 2);
            int16(2);
            int16(16);
            int16(0);
        }
        fourcc("LIST");
        int32(0);                           // movi size (patched)
        // finish writes the movi size just before this position, and idx1 offsets count from here,
        // so the first chunk sits at offset 4.
        moviStart = file.getFilePointer();
        fourcc("movi");
    }

    boolean addFrame(byte[] rgb565) throws IOException {
        // A short buffer writes nothing and counts no frame; bytes past width * height * 2 are
        // ignored.
        if (rgb565.length < width * height * 2) {
            return false;
        }
        byte[] data = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            // Source row y lands at stored row height - 1 - y, so the top row goes last; pad bytes
            // at each row's end stay zero.
            System.arraycopy(rgb565, y * width * 2, data, (height - 1 - y) * rowBytes, width * 2);
        }
        chunk("00db", data, data.length);
        frames++;
        return true;
    }

    boolean addAudio(short[] samples, int count) throws IOException {
        if (!hasAudio) {
            return false;
        }
        // Count 0 appends no empty chunk but still reports success.
        if (count <= 0) {
            return true;
        }
        byte[] data = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            data[2 * i] = (byte) samples[i];
            data[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        chunk("01wb", data, data.length);
        audioSamples += count;
        return true;
    }

    void finish() throws IOException {
        try {
            long moviEnd = file.getFilePointer();
            byte[] idx = index.toByteArray();
            fourcc("idx1");
            int32(idx.length);
            file.write(idx);
            long end = file.getFilePointer();

            // avih data starts at 32 (12 RIFF header, 8 + 4 hdrl list header and type, 8 avih
            // header); +16 holds total frames, +28 the suggested buffer size.
            file.seek(4);
            int32((int) (end - 8));
            file.seek(12 + 8 + 4 + 8 + 16);
            int32(frames);
            file.seek(12 + 8 + 4 + 8 + 28);
            int32(maxChunk);
            // Start of the video strh data, past the avih chunk, the strl list header and type
            // (12) and the strh header (8); its length field is 32 bytes in.
            long videoStrh = 12 + 8 + 4 + 64 + 12 + 8;
            file.seek(videoStrh + 32);
            int32(frames);
            if (hasAudio) {
                long audioStrh = 12 + 8 + 4 + 64 + (8 + 4 + 64 + 60) + 12 + 8;
                file.seek(audioStrh + 32);
                int32((int) audioSamples);
            }
            // The movi size covers its type and every chunk, but not idx1.
            file.seek(moviStart - 4);
            int32((int) (moviEnd - moviStart));
        } finally {
            file.close();
        }
    }

    private void chunk(String id, byte[] data, int size) throws IOException {
        // Taken before the id is written, so the offset points at the chunk's id.
        long offset = file.getFilePointer() - moviStart;
        fourcc(id);
        int32(size);
        file.write(data, 0, size);
        // RIFF chunks start on even offsets, so an odd payload gets one pad byte that the size
        // field leaves out.
        if ((size & 1) != 0) {
            file.write(0);
        }
        maxChunk = Math.max(maxChunk, size);
        // Flag 0x10 marks every chunk a key frame, as no frame depends on another.
        indexEntry(id, 0x10, (int) offset, size);
    }

    private void indexEntry(String id, int flags, int offset, int size) {
        index.write(id.getBytes(), 0, 4);
        for (int v : new int[] {flags, offset, size}) {
            index.write(v);
            index.write(v >> 8);
            index.write(v >> 16);
            index.write(v >> 24);
        }
    }

    private void fourcc(String s) throws IOException {
        file.write(s.getBytes("US-ASCII"), 0, 4);
    }

    private void int32(int v) throws IOException {
        // RandomAccessFile.write(int) keeps only the low byte, so these four calls store v
        // little-endian.
        file.write(v);
        file.write(v >> 8);
        file.write(v >> 16);
        file.write(v >> 24);
    }

    private void int16(int v) throws IOException {
        file.write(v);
        file.write(v >> 8);
    }
}
