/*
 * Loads one frame as a Bitmap from one of three places: the cached bitmap, a video frame decoded
 * by JEngine into the shared MainProxy pixel buffer, or asset bytes decoded by BitmapLoader. Asset
 * bytes come from getDlcDirectory or the app's assets. The path constructor chooses assets; the
 * filename-and-frame constructor sets frameIndex, which otherwise stays -1, to choose video
 * decoding.
 */
package com.ixtenix.engine.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ixtenix.engine.JEngine;
import com.ixtenix.funnetworks.util.BitmapLoader;
import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;

public class FrameLoader {
    public boolean flipped;
    public int scale;
    public int rotation;
    public long timestamp;
    private String assetName;
    private String videoPath;
    public boolean cacheEnabled;
    public Bitmap cachedBitmap;
    public int frameCount;
    public int frameRate;
    public int frameNumber;
    public int frameDelay;
    public boolean preload = true;
    public Matrix transform;
    public int offsetX;
    public int offsetY;
    public AnimationSequence frameSource;
    private int frameIndex = -1;
    public boolean autoRecycle = true;
    
    public FrameLoader(String path) {
    assetName = path;
    }

    public FrameLoader(String filename, int frame) {
        videoPath = filename;
        frameIndex = frame;
    }
    
    public final Bitmap decodeFrameInto(Bitmap target) {
    // Locked on the class because the pixel buffer is one static shared buffer; any nonzero status
    // returns null and leaves target untouched.
    synchronized (FrameLoader.class) {
    int status = JEngine.decodeFrame(videoPath, frameIndex);
    if (status != 0) {
    return null;
    }
    ((Buffer) MainProxy.pixelBuffer).rewind();
    // Rewinding first makes the copy start at the first pixel.
    target.copyPixelsFromBuffer(MainProxy.pixelBuffer);
    return target;
    }
    }
    
    public final Bitmap load(Context context) throws IOException {
    return loadBitmap(context, false);
    }

    public final Bitmap loadBitmap(Context context, boolean reload) throws IOException {
    Bitmap result;
    // A recycled cache, or a reload, bypasses the cache.
    if (cachedBitmap != null && !cachedBitmap.isRecycled() && !reload) {
    result = cachedBitmap;
    } else if (frameIndex >= 0 
            && MainProxy.pixelBuffer != null) {
        Bitmap bitmap = Bitmap.createBitmap(
    MainProxy.imageWidth, MainProxy.imageHeight, 
    android.graphics.Bitmap.Config.RGB_565);
        // The bitmap is returned even if decoding the frame fails
        decodeFrameInto(bitmap);
        result = bitmap;
    } else {
        byte[] bytes = readAssetBytes(context);
        result = BitmapLoader.decodeByteArray(bytes);
    // Only asset bitmaps are cached, and a reload never replaces the cache.
    if (cacheEnabled && !reload) {
    cachedBitmap = result;
    }
    }
    return result;
    }

    private byte[] readAssetBytes(Context context) {
    try {
    File dlcDir = TalkingFriendsApplication.getDlcDirectory(context);
    InputStream is = null;
    try {
    is = CommonUtils.openAsset(dlcDir, 
            context.getAssets(), assetName);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Reads in 8 KB pieces until the end of the stream.
    byte[] bytes = new byte[8192];
    int n;
    while ((n = is.read(bytes)) != -1) {
        out.write(bytes, 0, n);
    }
    return out.toByteArray();
    } finally {
        if (is != null) {
            is.close();
        }
    }
    } catch (Throwable t) {
    // IOException and any other failure reach callers unwrapped; IOException is the one load
    // declares.
    throw rethrow(t);
    }
    }
    
    public final String getAssetName() {
    return assetName;
    }

    // Rethrows any throwable without declaring it as checked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the throwable is thrown as it is; the method never returns, and
    // its return type only lets callers write throw.
    throw (T) thrown;
    }
    
}
