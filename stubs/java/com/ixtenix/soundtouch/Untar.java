package com.ixtenix.soundtouch;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Part of the SoundTouch stand-in: the binding's lztar, which unpacks a compressed tar archive
 * into a folder. This one reads a gzip-compressed or a plain tar (ustar, with GNU long names).
 * Progress is the count of archive bytes read out of the archive size; quit stops a running unpack.
 * Returns 0 when done, -1 when the archive cannot be read or an entry would land outside the
 * target folder, -2 when stopped by quit.
 */
final class Untar {
    private static volatile int position;
    private static volatile int total;
    private static volatile boolean quitRequested;

    private Untar() {
    }

    static int position() {
        return position;
    }

    static int total() {
        return total;
    }

    static void quit() {
        quitRequested = true;
    }

    static void resetProgress() {
        position = 0;
        total = 0;
    }

    static void reset() {
        resetProgress();
        quitRequested = false;
    }

    static int unpack(String archive, String target) {
        File file = new File(archive);
        quitRequested = false;
        position = 0;
        total = (int) Math.min(Integer.MAX_VALUE, file.length());
        try (InputStream raw = new FileInputStream(file)) {
            InputStream counted = new FilterInputStream(new BufferedInputStream(raw)) {
                @Override
                public int read() throws IOException {
                    int b = super.read();
                    if (b >= 0) {
                        position++;
                    }
                    return b;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n = super.read(b, off, len);
                    if (n > 0) {
                        position += n;
                    }
                    return n;
                }
            };
            counted.mark(2);
            boolean gzip = counted.read() == 0x1f && counted.read() == 0x8b;
            counted.reset();
            position = 0;
            return extract(gzip ? new GZIPInputStream(counted) : counted, new File(target).getCanonicalFile());
        } catch (IOException e) {
            return -1;
        }
    }

    private static int extract(InputStream in, File root) throws IOException {
        byte[] header = new byte[512];
        byte[] buffer = new byte[8192];
        String longName = null;
        while (readFully(in, header)) {
            if (quitRequested) {
                return -2;
            }
            if (isZero(header)) {
                return 0;
            }
            String name = text(header, 0, 100);
            String prefix = text(header, 345, 155);
            if (longName != null) {
                name = longName;
                longName = null;
            } else if (prefix.length() > 0 && "ustar".equals(text(header, 257, 5))) {
                name = prefix + "/" + name;
            }
            long size = Long.parseLong("0" + text(header, 124, 12).trim(), 8);
            char type = (char) header[156];
            File out = new File(root, name).getCanonicalFile();
            if (type != 'L' && !out.getPath().startsWith(root.getPath())) {
                return -1;
            }
            long padded = (size + 511) / 512 * 512;
            if (type == 'L') {
                byte[] nameBytes = new byte[(int) padded];
                if (!readFully(in, nameBytes)) {
                    return -1;
                }
                longName = text(nameBytes, 0, (int) size);
                continue;
            }
            if (type == '5') {
                out.mkdirs();
            } else if (type == '0' || type == 0) {
                out.getParentFile().mkdirs();
                // The header's mode and modification time are not applied to the written file,
                // whereas the tar tool restores the modification time by default.
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os, size, buffer);
                }
                skip(in, padded - size);
                continue;
            }
            // Entries of any type other than a regular file, a directory or a GNU long name have
            // their data skipped here. Symbolic links and hard links are not created, and pax
            // headers are not applied, whereas a tar reader that supports pax uses them. A pax
            // path record is therefore lost, and the next entry keeps its ustar name.
            skip(in, padded);
        }
        return 0;
    }

    private static void copy(InputStream in, OutputStream out, long size, byte[] buffer) throws IOException {
        while (size > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, size));
            if (n < 0) {
                throw new IOException("Truncated archive");
            }
            out.write(buffer, 0, n);
            size -= n;
        }
    }

    private static void skip(InputStream in, long n) throws IOException {
        while (n > 0) {
            if (in.read() < 0) {
                return;
            }
            n--;
        }
    }

    private static boolean readFully(InputStream in, byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int n = in.read(b, off, b.length - off);
            if (n < 0) {
                return false;
            }
            off += n;
        }
        return true;
    }

    private static boolean isZero(byte[] b) {
        for (byte x : b) {
            if (x != 0) {
                return false;
            }
        }
        return true;
    }

    private static String text(byte[] b, int off, int len) {
        int end = off;
        while (end < off + len && end < b.length && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, java.nio.charset.StandardCharsets.UTF_8);
    }
}
