package com.ixtenix.showmeyourtongue.faceprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Preview frames give no markers, then markers around the face, then a picture once the tongue shows. */
@RunWith(RobolectricTestRunner.class)
public class FaceProcessingTest {
    private static final int W = 640, H = 480;

    /** An NV21 frame: blue background, optionally a skin-coloured oval with a red tongue in it. */
    private static byte[] frame(boolean face, boolean tongue) {
        byte[] f = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int luma = 100, cb = 150, cr = 110;
                double fx = (x - W / 2.0) / (W * 0.2), fy = (y - H / 2.0) / (H * 0.3);
                double tx = (x - W * 0.6) / (W * 0.06), ty = (y - H / 2.0) / (H * 0.1);
                if (tongue && tx * tx + ty * ty < 1) {
                    luma = 140; cb = 114; cr = 182;
                } else if (face && fx * fx + fy * fy < 1) {
                    luma = 180; cb = 103; cr = 155;
                }
                f[y * W + x] = (byte) luma;
                f[W * H + (y / 2) * W + (x / 2) * 2] = (byte) cr;
                f[W * H + (y / 2) * W + (x / 2) * 2 + 1] = (byte) cb;
            }
        }
        return f;
    }

    @Test
    public void framesTurnIntoMarkersAndPicture() {
        FaceProcessing.setImageCuttingSettings(0, 0, 0, 0);
        FaceProcessing.clearBuffers();
        assertEquals(FaceProcessing.clearMarkers, FaceProcessing.processPicture(frame(false, false), W, H));

        assertEquals(FaceProcessing.drawMarkers, FaceProcessing.processPicture(frame(true, false), W, H));
        int[] rects = new int[12];
        FaceProcessing.getDebugRects(rects);
        // axes swapped: the face spans x 192..448 and y 96..384 of the frame
        assertEquals(96, rects[0], 4);
        assertEquals(192, rects[1], 4);
        assertTrue(FaceProcessing.captureOnTouch());

        assertEquals(FaceProcessing.drawMarkers, FaceProcessing.processPicture(frame(true, true), W, H));
        assertEquals(FaceProcessing.takePicture, FaceProcessing.processPicture(frame(true, true), W, H));
        int[] funny = new int[W * H], normal = new int[W * H];
        FaceProcessing.getFunnyAndNormalFace(funny, normal);
        assertEquals(0xff, normal[0] >>> 24);
        assertNotEquals(normal[H / 2 * W + W / 2], funny[H / 2 * W + W / 2]);
    }
}
