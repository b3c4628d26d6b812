package com.ixtenix.engine;

import com.ixtenix.ffmpeg.JFFMPEG;

import java.io.OutputStream;

/**
 * The sound track of an encode job: 16-bit little-endian mono PCM written to stream goes to the
 * encoder. ShutdownThread closes it.
 */
final class OutputWriter {
    final OutputStream stream = new OutputStream() {
        private int low = -1;

        @Override
        public void write(int b) {
            write(new byte[] { (byte) b }, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            short[] samples = new short[(len + 1) / 2];
            int n = 0;
            for (int i = off; i < off + len; i++) {
                if (low < 0) {
                    low = b[i] & 0xff;
                } else {
                    samples[n++] = (short) (low | (b[i] << 8));
                    low = -1;
                }
            }
            JFFMPEG.encodeAudio(samples, n);
        }
    };
}
