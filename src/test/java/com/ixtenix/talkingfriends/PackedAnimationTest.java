/*
 * Builds a small packed animation in memory and checks that EngineHost reads its size and
 * FrameLoader decodes a named frame. The data is an IVF stream of three 8x6 VP8 key frames, red,
 * green and blue, each cut out of a solid bitmap compressed to lossy WebP. The index lists "idle"
 * with one frame and "wave" with two. PackedHost serves both from openRawResource, so engineData
 * must be filled before the activity is built.
 */
package com.ixtenix.talkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixtenix.engine.EngineHost;
import com.ixtenix.engine.frames.FrameLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A packed animation (IVF of VP8 key frames plus a "name:count" index) loaded and decoded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackedAnimationTest {
    /**
     * Static so the Resources that PackedHost creates can read it; the test fills it before
     * building the host.
     */
    static byte[] engineData;
    static final byte[] INDEX = "idle:1\nwave:2\n".getBytes();

    /** A main activity whose packed animation comes from raw resources 1 (data) and 2 (index). */
    public static class PackedHost extends EngineHost {
        {
            engineResId = 1;
            indexResId = 2;
        }

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            // Only openRawResource is overridden: id 1 yields the IVF bytes and any other id the
            // index text.
            return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public InputStream openRawResource(int id) {
                    return new ByteArrayInputStream(id == 1 ? engineData : INDEX);
                }
            };
        }
    }

    @Test
    public void framesOfAnIndexedAnimationDecodeIntoBitmaps() throws Exception {
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        // 4096 bytes leave room for the 32-byte header and three tiny frames; copyOf below trims
        // to the bytes written.
        ByteBuffer ivf = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        // IVF header: "DKIF", version 0, header length 32, codec "VP80", width 8, height 6, rate
        // 30 over scale 1, frame count 3, reserved 0, which adds up to 32 bytes.
        ivf.put("DKIF".getBytes()).putShort((short) 0).putShort((short) 32).put("VP80".getBytes())
                .putShort((short) 8).putShort((short) 6).putInt(30).putInt(1).putInt(3).putInt(0);
        for (int c : colours) {
            byte[] vp8 = vp8KeyFrame(c);
            // Each frame gets a 12-byte header, a 4-byte size and an 8-byte timestamp of 0, before
            // its payload.
            ivf.putInt(vp8.length).putLong(0).put(vp8);
        }
        engineData = Arrays.copyOf(ivf.array(), ivf.position());

        PackedHost host = Robolectric.buildActivity(PackedHost.class).create().get();
        // Width and height must come from the IVF header written above.
        assertEquals(8, MainProxy.imageWidth);
        assertEquals(6, MainProxy.imageHeight);

        // "wave" follows "idle", so its frame 1 is the third frame of the data.
        Bitmap frame = new FrameLoader("wave", 1).load(host);
        assertNotNull(frame);
        // A pixel near the middle is tested with wide limits because the lossy encoding does not
        // keep exact colours.
        int p = frame.getPixel(4, 3);
        assertTrue(Color.blue(p) > 200 && Color.red(p) < 40 && Color.green(p) < 40);
    }

    /**
     * Compresses a solid 8x6 bitmap to lossy WebP and returns the payload of its "VP8 " chunk,
     * which is a VP8 key frame.
     */
    private static byte[] vp8KeyFrame(int colour) {
        Bitmap b = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        ByteArrayOutputStream webp = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.WEBP_LOSSY, 100, webp);
        byte[] w = webp.toByteArray();
        // The RIFF chunks after "WEBP": the "VP8 " chunk's payload is the key frame.
        int at = 12;
        // Offset 12 skips "RIFF", the file size and "WEBP". Each chunk spans an 8-byte header plus
        // its size rounded up to even, e.g. size 13 advances 8 + 14 = 22 bytes.
        while (!"VP8 ".equals(new String(w, at, 4))) {
            at += 8 + ((le32(w, at + 4) + 1) & ~1);
        }
        // The chunk's size field gives the payload length, which starts 8 bytes after the chunk
        // id.
        int size = le32(w, at + 4);
        byte[] frame = new byte[size];
        System.arraycopy(w, at + 8, frame, 0, size);
        return frame;
    }

    /**
     * Reads a little-endian 32-bit value; masking with 0xff stops sign extension, e.g. bytes 0x10,
     * 0, 0, 0 give 16.
     */
    private static int le32(byte[] b, int p) {
        return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8 | (b[p + 2] & 0xff) << 16 | (b[p + 3] & 0xff) << 24;
    }
}
