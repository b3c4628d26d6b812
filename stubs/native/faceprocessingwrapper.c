/* Stand-in for the native face processing library (libfaceprocessingwrapper.so, OpenCV Haar
 * cascades), which no registry serves; it backs the static natives of
 * com.ixtenix.showmeyourtongue.faceprocessing.FaceProcessing.
 *
 * Instead of cascades (init keeps their paths and does not read them) it finds regions by colour
 * on the chroma grid (one cell per 2x2 pixels) of the NV21 preview frame, inside the cut set by
 * setImageCuttingSettings:
 * - face: the largest connected region of skin colour (Cb 77..127, Cr 133..165, not dark) that
 *   covers at least 2% of the cut, is no more than 2.5 times longer one way than the other and
 *   fills at least 30% of its bounding box;
 * - tongue: the largest connected region of tongue red (Cr > 165, Cb < 135) within the face box
 *   grown by a third, covering 6% to 80% of the face box.
 * processPicture answers 0 (clearMarkers) without a face, 1 (drawMarkers) with a face, and 2
 * (takePicture) once the tongue is seen in two frames in a row. captureOnTouch is true while the
 * last frame held a face. getDebugRects gives face, mouth and tongue boxes as x,y,w,h with the
 * frame's axes swapped (the preview is shown rotated). getFunnyAndNormalFace fills two
 * width*height ARGB pixel arrays from the last frame: the normal face is the cut scaled to the
 * frame size, the funny face the same picture bulged around the face and colour-shifted.
 * Calls are expected from one thread at a time (the detection thread). */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

static int cutTop, cutRight, offsetX, offsetY;
static unsigned char *frame;
static int frameW, frameH, frameLen;
static int faceFound, tongueFound, tongueFrames;
static int faceBox[4], tongueBox[4]; /* x, y, w, h in frame pixels */
static char cascadePaths[3][512];

static int *labels, *queue;
static int gridCells;

JNIEXPORT void JNICALL Java_com_ixtenix_showmeyourtongue_faceprocessing_FaceProcessing_init(JNIEnv *env,
        jclass cls, jstring face, jstring mouth, jstring nose) {
    jstring paths[3] = {face, mouth, nose};
    int i;
    for (i = 0; i < 3; i++) {
        cascadePaths[i][0] = 0;
        if (paths[i] != NULL) {
            const char *p = (*env)->GetStringUTFChars(env, paths[i], NULL);
            strncpy(cascadePaths[i], p, sizeof cascadePaths[i] - 1);
            cascadePaths[i][sizeof cascadePaths[i] - 1] = 0;
            (*env)->ReleaseStringUTFChars(env, paths[i], p);
        }
    }
}

JNIEXPORT void JNICALL Java_com_ixtenix_showmeyourtongue_faceprocessing_FaceProcessing_setImageCuttingSettings(
        JNIEnv *env, jclass cls, jint top, jint right, jint x, jint y) {
    cutTop = top < 0 ? 0 : top;
    cutRight = right < 0 ? 0 : right;
    offsetX = x < 0 ? 0 : x;
    offsetY = y < 0 ? 0 : y;
}

JNIEXPORT void JNICALL Java_com_ixtenix_showmeyourtongue_faceprocessing_FaceProcessing_clearBuffers(JNIEnv *env,
        jclass cls) {
    free(frame);
    frame = NULL;
    frameW = frameH = frameLen = 0;
    faceFound = tongueFound = tongueFrames = 0;
    memset(faceBox, 0, sizeof faceBox);
    memset(tongueBox, 0, sizeof tongueBox);
}

/* The cut, in frame pixels: [x0, x1) x [y0, y1). */
static void cut(int *x0, int *y0, int *x1, int *y1) {
    *x0 = offsetX < frameW ? offsetX : 0;
    *y0 = offsetY < frameH ? offsetY : 0;
    *x1 = frameW - cutRight > *x0 ? frameW - cutRight : frameW;
    *y1 = frameH - cutTop > *y0 ? frameH - cutTop : frameH;
}

static void chroma(int x, int y, int *luma, int *cb, int *cr) {
    int c = frameW * frameH + (y / 2) * frameW + (x / 2) * 2;
    *luma = frame[y * frameW + x];
    *cr = frame[c];
    *cb = frame[c + 1];
}

static int isSkin(int luma, int cb, int cr) {
    return luma > 40 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 165;
}

static int isTongue(int luma, int cb, int cr) {
    return luma > 30 && cr > 165 && cb < 135;
}

/* Largest 4-connected region of cells matching kind (0 skin, 1 tongue) inside the cell box
 * [gx0, gx1) x [gy0, gy1); returns its cell count and its bounding box in cells. */
static int largestRegion(int kind, int gx0, int gy0, int gx1, int gy1, int box[4]) {
    int gw = frameW / 2, best = 0, x, y;
    for (y = gy0; y < gy1; y++) {
        for (x = gx0; x < gx1; x++) {
            labels[y * gw + x] = 0;
        }
    }
    for (y = gy0; y < gy1; y++) {
        for (x = gx0; x < gx1; x++) {
            int luma, cb, cr, head = 0, tail = 0, count = 0;
            int minX = x, minY = y, maxX = x, maxY = y;
            if (labels[y * gw + x]) continue;
            chroma(2 * x, 2 * y, &luma, &cb, &cr);
            if (!(kind ? isTongue(luma, cb, cr) : isSkin(luma, cb, cr))) {
                labels[y * gw + x] = -1;
                continue;
            }
            labels[y * gw + x] = 1;
            queue[tail++] = y * gw + x;
            while (head < tail) {
                int cell = queue[head++], cx = cell % gw, cy = cell / gw, d;
                static const int dx[4] = {1, -1, 0, 0}, dy[4] = {0, 0, 1, -1};
                count++;
                if (cx < minX) minX = cx;
                if (cx > maxX) maxX = cx;
                if (cy < minY) minY = cy;
                if (cy > maxY) maxY = cy;
                for (d = 0; d < 4; d++) {
                    int nx = cx + dx[d], ny = cy + dy[d];
                    if (nx < gx0 || nx >= gx1 || ny < gy0 || ny >= gy1 || labels[ny * gw + nx]) continue;
                    chroma(2 * nx, 2 * ny, &luma, &cb, &cr);
                    if (kind ? isTongue(luma, cb, cr) : isSkin(luma, cb, cr)) {
                        labels[ny * gw + nx] = 1;
                        queue[tail++] = ny * gw + nx;
                    } else {
                        labels[ny * gw + nx] = -1;
                    }
                }
            }
            if (count > best) {
                best = count;
                box[0] = minX;
                box[1] = minY;
                box[2] = maxX - minX + 1;
                box[3] = maxY - minY + 1;
            }
        }
    }
    return best;
}

JNIEXPORT jint JNICALL Java_com_ixtenix_showmeyourtongue_faceprocessing_FaceProcessing_processPicture(JNIEnv *env,
        jclass cls, jbyteArray buffer, jint width, jint height) {
    int x0, y0, x1, y1, gx0, gy0, gx1, gy1, box[4], area, cutCells;
    jsize len;
    if (buffer == NULL || width < 2 || height < 2 || ((width | height) & 1)) return 0;
    len = (*env)->GetArrayLength(env, buffer);
    if (len < width * height * 3 / 2) return 0;
    if (len > frameLen) {
        free(frame);
        frame = malloc(len);
        if (frame == NULL) {
            frameLen = 0;
            return 0;
        }
        frameLen = len;
    }
    (*env)->GetByteArrayRegion(env, buffer, 0, width * height * 3 / 2, (jbyte *) frame);
    frameW = width;
    frameH = height;
    if (gridCells < (frameW / 2) * (frameH / 2)) {
        free(labels);
        free(queue);
        gridCells = (frameW / 2) * (frameH / 2);
        labels = malloc(gridCells * sizeof *labels);
        queue = malloc(gridCells * sizeof *queue);
        if (labels == NULL || queue == NULL) {
            gridCells = 0;
            return 0;
        }
    }

    cut(&x0, &y0, &x1, &y1);
    gx0 = x0 / 2;
    gy0 = y0 / 2;
    gx1 = x1 / 2;
    gy1 = y1 / 2;
    cutCells = (gx1 - gx0) * (gy1 - gy0);
    faceFound = 0;
    tongueFound = 0;
    memset(tongueBox, 0, sizeof tongueBox);

    area = largestRegion(0, gx0, gy0, gx1, gy1, box);
    if (area * 50 < cutCells || box[2] > 5 * box[3] / 2 || box[3] > 5 * box[2] / 2
            || area * 10 < box[2] * box[3] * 3) {
        tongueFrames = 0;
        return 0;
    }
    faceFound = 1;
    faceBox[0] = box[0] * 2;
    faceBox[1] = box[1] * 2;
    faceBox[2] = box[2] * 2;
    faceBox[3] = box[3] * 2;

    {
        int mx = box[2] / 3, my = box[3] / 3, faceCells = box[2] * box[3], t[4];
        int tx0 = box[0] - mx < gx0 ? gx0 : box[0] - mx;
        int ty0 = box[1] - my < gy0 ? gy0 : box[1] - my;
        int tx1 = box[0] + box[2] + mx > gx1 ? gx1 : box[0] + box[2] + mx;
        int ty1 = box[1] + box[3] + my > gy1 ? gy1 : box[1] + box[3] + my;
        int tongueArea = largestRegion(1, tx0, ty0, tx1, ty1, t);
        if (tongueArea * 100 >= faceCells * 6 && tongueArea * 10 <= faceCells * 8) {
            tongueFound = 1;
            tongueBox[0] = t[0] * 2;
            tongueBox[1] = t[1] * 2;
            tongueBox[2] = t[2] * 2;
            tongueBox[3] = t[3] * 2;
        }
    }
    tongueFrames = tongueFound ? tongueFrames + 1 : 0;
    return tongueFrames >= 2 ? 2 : 1;
}

JNIEXPORT jboolean JNICALL Java_com_ixtenix_showmeyourtongue_faceprocessing_FaceProcessing_captureOnTouch(
        JNIEnv *env, jclass cls) {
    return frame != NULL && faceFound ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_ixtenix_showmeyourtongue_faceprocessing_FaceProcessing_getDebugRects(JNIEnv *env,
        jclass cls, jintArray out) {
    jint rects[12];
    jsize n;
    if (out == NULL) return;
    memset(rects, 0, sizeof rects);
    if (faceFound) {
        /* axes swapped: x runs along the frame's height, y along its width */
        rects[0] = faceBox[1];
        rects[1] = faceBox[0];
        rects[2] = faceBox[3];
        rects[3] = faceBox[2];
        rects[4] = rects[0] + rects[2] / 4;
        rects[5] = rects[1] + rects[3] * 2 / 3;
        rects[6] = rects[2] / 2;
        rects[7] = rects[3] / 4;
        if (tongueFound) {
            rects[8] = tongueBox[1];
            rects[9] = tongueBox[0];
            rects[10] = tongueBox[3];
            rects[11] = tongueBox[2];
        }
    }
    n = (*env)->GetArrayLength(env, out);
    (*env)->SetIntArrayRegion(env, out, 0, n < 12 ? n : 12, rects);
}

static jint argb(int luma, int cb, int cr) {
    int y = (luma - 16 < 0 ? 0 : luma - 16) * 1192, u = cb - 128, v = cr - 128;
    int r = y + 1634 * v, g = y - 833 * v - 400 * u, b = y + 2066 * u;
    r = r < 0 ? 0 : r > 262143 ? 262143 : r;
    g = g < 0 ? 0 : g > 262143 ? 262143 : g;
    b = b < 0 ? 0 : b > 262143 ? 262143 : b;
    return (jint) (0xff000000u | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff));
}

JNIEXPORT void JNICALL Java_com_ixtenix_showmeyourtongue_faceprocessing_FaceProcessing_getFunnyAndNormalFace(
        JNIEnv *env, jclass cls, jintArray funnyOut, jintArray normalOut) {
    int x0, y0, x1, y1, w, h, x, y;
    double cx, cy, radius;
    jint *normal, *funny;
    jsize n;
    if (frame == NULL || funnyOut == NULL || normalOut == NULL) return;
    w = frameW;
    h = frameH;
    n = (*env)->GetArrayLength(env, normalOut);
    if ((*env)->GetArrayLength(env, funnyOut) < n) n = (*env)->GetArrayLength(env, funnyOut);
    if (n > w * h) n = w * h;
    normal = malloc(w * h * sizeof *normal);
    funny = malloc(w * h * sizeof *funny);
    if (normal == NULL || funny == NULL) {
        free(normal);
        free(funny);
        return;
    }
    cut(&x0, &y0, &x1, &y1);

    /* normal: the cut scaled to the whole frame size */
    for (y = 0; y < h; y++) {
        int sy = y0 + (int) ((long) y * (y1 - y0) / h);
        for (x = 0; x < w; x++) {
            int sx = x0 + (int) ((long) x * (x1 - x0) / w), luma, cb, cr;
            chroma(sx, sy, &luma, &cb, &cr);
            normal[y * w + x] = argb(luma, cb, cr);
        }
    }

    /* funny: bulge around the face centre (in output coordinates), colours shifted */
    if (faceFound) {
        cx = (faceBox[0] + faceBox[2] / 2.0 - x0) * w / (double) (x1 - x0);
        cy = (faceBox[1] + faceBox[3] / 2.0 - y0) * h / (double) (y1 - y0);
        radius = 0.6 * (faceBox[2] > faceBox[3] ? faceBox[2] * w / (double) (x1 - x0)
                                                 : faceBox[3] * h / (double) (y1 - y0));
    } else {
        cx = w / 2.0;
        cy = h / 2.0;
        radius = (w < h ? w : h) / 3.0;
    }
    if (radius < 1) radius = 1;
    for (y = 0; y < h; y++) {
        for (x = 0; x < w; x++) {
            double dx = x - cx, dy = y - cy, d = sqrt(dx * dx + dy * dy);
            int sx = x, sy = y, r, g, b;
            jint p;
            if (d < radius) {
                double k = 0.5 + 0.5 * d / radius; /* samples nearer the centre: magnified */
                sx = (int) (cx + dx * k);
                sy = (int) (cy + dy * k);
                if (sx < 0) sx = 0;
                if (sy < 0) sy = 0;
                if (sx >= w) sx = w - 1;
                if (sy >= h) sy = h - 1;
            }
            p = normal[sy * w + sx];
            r = (p >> 16) & 0xff;
            g = (p >> 8) & 0xff;
            b = p & 0xff;
            r = r * 5 / 4 + 20 > 255 ? 255 : r * 5 / 4 + 20;
            b = b * 3 / 4;
            funny[y * w + x] = (jint) (0xff000000u | (r << 16) | (g << 8) | b);
        }
    }
    (*env)->SetIntArrayRegion(env, normalOut, 0, n, normal);
    (*env)->SetIntArrayRegion(env, funnyOut, 0, n, funny);
    free(normal);
    free(funny);
}
