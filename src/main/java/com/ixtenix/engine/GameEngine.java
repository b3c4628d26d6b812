/*
 * A process-wide singleton that draws animation layers to a SurfaceView, runs the looper threads
 * that carry animation messages, and manages microphone recording and the audio playback thread.
 * start must run on the UI thread before anything is drawn. It creates two EngineThreads, waiting
 * for each to signal readiness, and then the VideoRecorder, and binds the surface holder. stop
 * sends a maximum-priority EngineStopAnimation through the message looper's handler so the running
 * animation is replaced. drawFrame is called from animation threads and draws only for the
 * animation that handler reports as current. recordLock guards the recorder state that is shared
 * with the audio buffer's lock.
 */
package com.ixtenix.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixtenix.engine.audio.AudioBuffer;
import com.ixtenix.engine.audio.AudioThread;
import com.ixtenix.engine.audio.SoundBank;
import com.ixtenix.engine.frames.AnimationThread;
import com.ixtenix.engine.frames.FrameLoader;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.ActivityCallbacks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GameEngine
{
  private static volatile GameEngine instance;
  public static final String TAG = GameEngine.class.getName();

  public SoundBank soundPlayer;
  private List<FrameLoader> lastDrawList;
  private SurfaceHolder surfaceHolder;
  @Deprecated
  public Handler mainHandler = new Handler(Looper.getMainLooper());
  public EngineThread playbackLooper;
  public EngineThread messageLooper;
  public AudioThread audioThread;
  /**
   * Created once in start together with the loopers. Its sound state is reset on every start, and
   * it is told to stop recording on stop.
   */
  public VideoRecorder frameRateController;
  public final MediaSystem mediaSystem = new MediaSystem(this);
  public int canvasWidth;
  public int canvasHeight;
  public Map<String,List<String>> extras = new HashMap();
  /**
   * These offsets are added to every layer's matrix. The pre offsets are applied in the layer's
   * source space before its own transform, and the post offsets are applied in screen space after
   * it.
   */
  public int postOffsetX;
  public int postOffsetY;
  public int preOffsetX;
  public int preOffsetY;
  /**
   * A fair lock, so waiting threads acquire it in arrival order. recordCondition is signalled when
   * the recorder becomes ready.
   */
  public Lock recordLock = new ReentrantLock(true);
  public Condition recordCondition = this.recordLock.newCondition();
  public AudioRecord audioRecord;
  private List<IdleAction> idleActions = new ArrayList();
  private Random random = new Random();
  private Lock stateLock = new ReentrantLock();
  private Condition stateCondition = this.stateLock.newCondition();
  private boolean recorderReady = false;
  private boolean clearBackground;
  private Paint paint;
  private Bitmap cachedBitmap;
  private Runnable postDrawRunnable;
  private boolean running = false;
  final Object monitor = new Object();
  boolean paused;
  /**
   * When set, the next completed draw hides the splash on the UI thread exactly once and then
   * clears the flag.
   */
  private boolean splashHidePending;

  private GameEngine()
  {
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setFilterBitmap(true);
    this.paint.setDither(true);
  }

  /**
   * Double-checked locking on a volatile field, so concurrent first calls still create only one
   * engine.
   */
  public static GameEngine getInstance()
  {
    if (instance != null) {
      return instance;
    }
    synchronized (GameEngine.class)
    {
      if (instance == null) {
        instance = new GameEngine();
      }
    }

    return instance; }

  public final void resume()
  {
    this.paused = false;
  }

  public final void setSurfaceView(SurfaceView surfaceView) {
    this.paused = false;

    this.surfaceHolder = surfaceView.getHolder();
  }

  public final void pause() {
    this.paused = true;
  }

  public final List<FrameLoader> getLastDrawList() {
    return this.lastDrawList;
  }

  public final void draw(List<FrameLoader> layers, AnimationThread animationThread) {
    drawFrame(layers, animationThread);
  }

  public final void drawFrame(List<FrameLoader> layers, AnimationThread animationThread) {
    // Nothing is drawn when the engine is paused, when there is no surface or no layers, or when
    // the caller is no longer the handler's current animation. This last check stops a replaced
    // animation from overwriting the newer one's frame.
    if (this.paused)
      return;
    if (this.surfaceHolder == null)
      return;
    if (layers.size() == 0)
      return;
    if (!animationThread.engine.isCurrent(animationThread))
      return;
    // lockCanvas returns null when the surface is not ready. In that case the frame is dropped
    // without touching lastDrawList.
    Canvas canvas = this.surfaceHolder.lockCanvas();
    if(canvas == null) {
    	return;
    }
    this.canvasWidth = canvas.getWidth();
    this.canvasHeight = canvas.getHeight();
    try
    {
      Matrix fitMatrix = null;
      Iterator<FrameLoader> iterator = layers.iterator();
      while (iterator.hasNext()) {
        FrameLoader layer = iterator.next();
        Bitmap bitmap;
        MainProxy proxy = TalkingFriendsApplication.getMainActivity();
        // Only the first layer can decode into the shared cached bitmap, and only when a pixel
        // buffer exists. The cached bitmap is an RGB_565 bitmap sized MainProxy.imageWidth by
        // imageHeight and is created lazily. Later layers load their own bitmaps.
        if ((fitMatrix != null) || (MainProxy.pixelBuffer == null)) {
          try {
            bitmap = layer.loadBitmap(TalkingFriendsApplication.getContext(), false);
          } catch (IOException e) {
            new StringBuilder().append("Cannot load bitmap from ").append(layer.getAssetName());
            // A layer that fails to load is skipped. If the first layer fails, the next one that
            // loads becomes the layer the fit is computed from.
            continue;
          }
          if (bitmap == null) {
        	  new StringBuilder().append("Cannot load bitmap from ").append(layer.getAssetName());
              continue;
          }
        }
        else {
          if (this.cachedBitmap == null) {
        	  this.cachedBitmap = Bitmap.createBitmap(MainProxy.imageWidth, MainProxy.imageHeight, Bitmap.Config.RGB_565);
          }
          bitmap = this.cachedBitmap;
          layer.decodeFrameInto(bitmap);
        }
        if (fitMatrix == null) {
          // Fit the first frame to the screen, keeping its aspect ratio
          fitMatrix = new Matrix();
          // The source width and height come from the layer's rotation and scale fields when those
          // are non-zero, and from the bitmap otherwise. A non-zero proxy.pendingState overrides
          // the height.
          float f1 = layer.rotation != 0 ? layer.rotation : bitmap.getWidth();
          float f2 = proxy.pendingState != 0 ? proxy.pendingState : layer.scale != 0 ? layer.scale : bitmap.getHeight();
          float scaleX = proxy.displayMetrics.widthPixels;
          float scaleY = proxy.displayMetrics.heightPixels;
          float offsetY = 0F;
          float offsetX = 0F;
          float scale;
          // The screen side that is relatively shorter decides the scale. Example: a 1080x1920
          // screen (0.5625) and a 480x640 source (0.75) take the else branch. The scale is
          // 1080/480 = 2.25, the scaled height is 1440, and offsetY is (1920-1440)/2 = 240, so the
          // image is centred vertically.
          if (scaleX / scaleY < f1 / f2) {
            scale = scaleY / f2;
            offsetX = (scaleX - scale * f1) / 2F;
          } else {
            scale = scaleX / f1;
            offsetY = (scaleY - scale * f2) / 2F;
          }
          fitMatrix.preScale(scale, scale);
          // With pendingState set, the image is pinned to the top instead of being centred
          // vertically.
          if (proxy.pendingState != 0) {
            offsetY = 0.0F;
          }
          fitMatrix.postTranslate(offsetX, offsetY);
        }
        // A layer's own transform replaces the fit matrix. Either one is copied, so the per-layer
        // translations never change the shared fit matrix.
        Matrix matrix = new Matrix(layer.transform == null ? fitMatrix : layer.transform);
        matrix.preTranslate(layer.frameCount, layer.frameRate);
        matrix.preTranslate(this.preOffsetX, this.preOffsetY);
        matrix.postTranslate(layer.offsetX, layer.offsetY);
        matrix.postTranslate(this.postOffsetX, this.postOffsetY);
        // A non-zero frameNumber scales the layer in source space by imageHeightF/frameNumber. For
        // example, 640/320 gives a factor of 2.
        if (layer.frameNumber != 0) {
          float f1 = proxy.imageHeightF / layer.frameNumber;
          matrix.preScale(f1, f1);
        }
        if (this.clearBackground)
        {
          // The clear runs before every layer, so with clearBackground set only the last drawn
          // layer stays visible.
          canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        canvas.drawBitmap(bitmap, matrix, null);
        // Only bitmaps loaded just for this draw are recycled. The shared cached bitmap and
        // bitmaps the layer caches are kept.
        if ((bitmap != this.cachedBitmap) && (layer.autoRecycle) && (!layer.cacheEnabled)) {
          bitmap.recycle();
        }
      }
    }
    finally
    {
      // The canvas is unlocked in the finally block, so the surface is released even if decoding
      // or drawing throws.
      this.surfaceHolder.unlockCanvasAndPost(canvas);
    }

    this.lastDrawList = layers;

    // Callbacks go to the animation's own activity if it has one, and to the main activity
    // otherwise. That activity must implement ActivityCallbacks, or the cast throws.
    Activity activity = null;
    if (animationThread.activity == null)
    {
      activity = TalkingFriendsApplication.getMainActivity();
    }
    else
    {
      activity = animationThread.activity;
    }

    ActivityCallbacks callbacks = (ActivityCallbacks)activity;

    if (callbacks.shouldHideBackground()) {
      activity.runOnUiThread(new HideBackgroundRunnable(this, activity));
    }
    if (this.splashHidePending) {
      this.splashHidePending = false;
      activity.runOnUiThread(new HideSplashRunnable(this, activity));
    }
    // The runnable is taken and cleared before it is posted, so it runs once after the next
    // completed draw.
    if (this.postDrawRunnable != null) {
      Runnable runnable = this.postDrawRunnable;
      this.postDrawRunnable = null;
      this.mainHandler.post(runnable);
    }
  }

  public final boolean startRecording() {
    FunNetworkUtils.assertUiThread();
    this.recordLock.lock();
    try
    {
      if (this.recorderReady) {
        return true;
      }
      // The code makes up to 30 attempts at 100 ms intervals, about 3 seconds, to get an
      // initialized AudioRecord. Each failed instance is released before the next try. If every
      // attempt fails, the reboot dialog is shown and the method returns false.
      int i = 0;
      for (int j = 0; j < 30; j++) {
        this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, TalkingFriendsApplication.sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, TalkingFriendsApplication.recordBufferSize);
        if (this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
          i = 1;
          break;
        }
        this.audioRecord.release();
        try {
          Thread.sleep(100L);
        } catch (InterruptedException e) {
        }
      }
      if (i == 0) {
        AudioBuffer.showRebootDialog();
        return false;
      }
      this.recorderReady = true;
      // Wakes one thread waiting on recordCondition now that the recorder exists.
      this.recordCondition.signal();
    }
    finally
    {
      this.recordLock.unlock();
    }

    return true;
  }

  public final void stopRecording() {
    FunNetworkUtils.assertUiThread();
    this.recordLock.lock();
    try {
      if (!this.recorderReady) {
        return;
      }
      if ((this.audioThread != null) && (this.audioThread.buffer != null)) {
        // The audio buffer's lock is held around the release, so code that takes that lock never
        // sees the recorder while it is being released.
        this.audioThread.buffer.lock.lock();
      }
      try {
        if (this.audioRecord != null) {
          this.audioRecord.release();
          this.audioRecord = null;
        }
      }
      finally
      {
        if ((this.audioThread != null) && (this.audioThread.buffer != null)) {
          this.audioThread.buffer.lock.unlock();
        }
      }
      this.recorderReady = false;
    } finally {
      this.recordLock.unlock();
    }
  }

  public final void restartPlayback() {
    if (this.audioThread != null) {
      // The old thread is asked to stop but is not joined. The new thread replaces it at once.
      this.audioThread.requestStop();
    }
    this.audioThread = new AudioThread(null);
    this.stateLock.lock();
    try {
      this.stateCondition.signal();
    } finally {
      this.stateLock.unlock();
    }
    // start is called while holding the thread's monitor, so its notify cannot arrive before wait
    // begins. The method returns once the new thread signals readiness.
    synchronized (this.audioThread) {
      this.audioThread.start();
      try {
        this.audioThread.wait();
      } catch (InterruptedException e) {
      }
    }
  }

  public final VideoRecorder getFrameRateController() {
    return this.frameRateController;
  }

  public final void start() {
    FunNetworkUtils.assertUiThread();
    new StringBuilder().append("Engine.begin - running: ").append(this.running);
    if (this.running) {
      return;
    }
    if (this.soundPlayer == null) {
      this.soundPlayer = new SoundBank();
    }
    if (this.messageLooper == null) {
      this.messageLooper = new EngineThread("MessageLooper");
      // Same start-then-wait handshake as in restartPlayback: each looper must notify before the
      // next step runs.
      synchronized (this.messageLooper) {
        this.messageLooper.start();
        try {
          this.messageLooper.wait();
        } catch (InterruptedException e) {
        }
      }
      this.playbackLooper = new EngineThread("PlaybackMessageLooper");
      synchronized (this.playbackLooper) {
        this.playbackLooper.start();
        try {
          this.playbackLooper.wait();
        } catch (InterruptedException e) {
        }
      }
      this.frameRateController = new VideoRecorder(45000);
    } else if (this.audioThread != null) {
      // When start is called again after stop, the existing loopers are reused and only the audio
      // thread is woken.
      this.audioThread.wakeUp();
    }
    this.frameRateController.resetSoundState();
    SurfaceView surfaceView = TalkingFriendsApplication.getSurfaceView();
    this.paused = false;
    this.surfaceHolder = surfaceView.getHolder();
    this.running = true;
  }

  public final void stop() {
    FunNetworkUtils.assertUiThread();
    new StringBuilder().append("Engine.stop - running: ").append(this.running);
    if (!this.running) {
      return;
    }
    this.running = false;
    this.paused = true;
    if (this.messageLooper != null) {
      AnimationThread stopAnimation = new EngineStopAnimation(this);
      // The maximum priority means the handler's strictly-greater check can never keep the running
      // animation in place of this one.
      stopAnimation.setAnimationPriority(Integer.MAX_VALUE);
      this.messageLooper.getEngine().sendMessage(this.messageLooper.getEngine().obtainMessage(0, stopAnimation));
      if (this.audioThread != null) {
        this.audioThread.stopAndWake();
      }
      this.frameRateController.stopRecording(false);
    }
  }
}
