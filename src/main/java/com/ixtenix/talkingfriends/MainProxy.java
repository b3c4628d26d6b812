/*
 * An abstract base Activity that loads a native frame decoder once per process, works out
 * screen-fitting matrices, and coordinates engine pause and resume with overlay screens and
 * interstitial ads. onCreate records the UI thread, loads cached data, creates the DataStore and
 * AddOnManager, and then calls loadEngine. loadEngine feeds raw resource bytes and an index file
 * into JEngine and allocates a pixel buffer sized from the decoded image. setupScreen derives
 * scale and offset matrices from the image size and a 320x480 design size, and composeBitmap uses
 * them to build a still snapshot. showDialogById soft-pauses the engine behind a screen, and
 * dismissDialogById resumes it through softResumeApp and releaseEngine.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.core.Core;
import com.ixtenix.engine.GameEngine;
import com.ixtenix.engine.JEngine;
import com.ixtenix.engine.VideoRecorder;
import com.ixtenix.engine.audio.BufferClip;
import com.ixtenix.engine.frames.FrameLoader;
import com.ixtenix.funnetworks.grid.GridPicker;
import com.ixtenix.funnetworks.grid.GridPicker2;
import com.ixtenix.funnetworks.news.AbstractNewsHtmlView;
import com.ixtenix.funnetworks.news.FullScreenNewsHtmlView;
import com.ixtenix.funnetworks.news.NewsController;
import com.ixtenix.funnetworks.news.NewsDialogView;
import com.ixtenix.funnetworks.news.NewsScreenManager;
import com.ixtenix.funnetworks.news.NewsView;
import com.ixtenix.funnetworks.ui.AbstractToggle;
import com.ixtenix.funnetworks.ui.Switchable;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.imageloader.SharedState;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.Interstitial;
import com.ixtenix.talkingfriends.addon.AddOnManager;
import com.ixtenix.talkingfriends.iap.AppConfig;
import com.ixtenix.talkingfriends.data.DataStore;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.gui.ActivityCallbacks;
import com.ixtenix.talkingfriends.gui.view.AboutScreen;
import com.ixtenix.talkingfriends.gui.view.AboutView;
import com.ixtenix.talkingfriends.gui.view.BuyModeOnView;
import com.ixtenix.talkingfriends.gui.view.ChildModeOnView;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenu;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGallery;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import lombok.SneakyThrows;

public abstract class MainProxy extends Activity implements ActivityCallbacks {

	/**
	 * Guards loadEngine so the native library and decoder are set up at most once while this class
	 * is loaded. It is incremented before any loading starts, so a failure later in loadEngine
	 * still blocks a retry.
	 */
	private static int engineInitCount;
	/**
	 * Direct buffer of imageWidth * imageHeight * 2 bytes, handed to JEngine by loadEngine and
	 * shared statically across activity instances.
	 */
	public static ByteBuffer pixelBuffer;
	/**
	 * Set from the decoder by loadEngine. setupScreen reads the bounds from the animation file
	 * only while this is still 0.
	 */
	public static int imageWidth;
	public static int imageHeight;

	public static boolean interstitialShown;

	/**
	 * Written by setBackgroundVisible and returned by shouldHideBackground, so passing true to the
	 * setter makes shouldHideBackground return true.
	 */
	private boolean transitioning;

	static final String TAG = MainProxy.class.getName();

	public static SharedState sharedState = new SharedState();

	public float imageHeightF;

	protected static boolean started = true;
	public int pendingState;
	protected Switchable currentDialog;

	/**
	 * A null layout id makes createViews skip the matching view, so subclasses assign the ids they
	 * need before calling createViews.
	 */
	protected Integer mainLayoutId;
	protected Integer gridLayoutId;
	protected Integer listLayoutId;
	protected Integer webLayoutId;
	protected Integer dialogLayoutId;
	protected Integer ctxLayoutId;
	protected Integer galleryLayoutId;
	protected Integer toolsLayoutId;
	protected Integer photoLayoutId;

	@Deprecated
	protected AboutView loadingDialog;
	protected AboutScreen overlayView;
	@Deprecated
	protected GridPicker gridView;
	protected GridPicker2 bottomGrid;
	@Deprecated
	protected NewsDialogView purchaseHelper;
	protected NewsView networkHelper;
	/**
	 * Any nonzero value of either counter makes shouldShowInterstitials and
	 * shouldShowInterstitialsNow return false. blockInterstitials and pauseInterstitials raise
	 * them.
	 */
	protected int interstitialBlockCount;
	protected int interstitialPauseCount;

	public AdManager adManager;
	/**
	 * Delay used by every schedule method when posting to mainHandler. At its default of 0, the
	 * tasks run on the next pass of the handler.
	 */
	protected int delayMillis;

	/**
	 * Raised by beginBusy and lowered by endBusy. While it is positive, onPrepareOptionsMenu
	 * returns false and the options menu is not shown, so each begin needs a matching end.
	 */
	private int busyCount;

	int layoutWidth;
	int layoutHeight;

	/**
	 * Reference counts of the ad tasks: tapCount gates the ad manager's resume and pause, fadeCount
	 * the showing and hiding of the banner.
	 */
	int tapCount;
	int fadeCount;

	public float animationScale = 1.0f;

	public static boolean isActive() {
		return active;
	}

	int startCount;

	/**
	 * With resume true, recording is stopped before the engine stops. softPauseApp passes false,
	 * so only stop is called there.
	 */
	public static void toggleEngine(boolean resume) {
		if (resume) {
			GameEngine.getInstance().stopRecording();
		}

		GameEngine.getInstance().stop();
	}

	/**
	 * inJustDecodeBounds fills only outWidth and outHeight, without allocating pixels, and
	 * inScaled false keeps them in source pixels rather than density-scaled ones. SneakyThrows
	 * lets the IOException from opening or closing escape unchecked, and setupScreen catches it.
	 */
	@SneakyThrows
	protected BitmapFactory.Options readBounds() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inJustDecodeBounds = true;
		InputStream stream = CommonUtils.openStream(TalkingFriendsApplication.getStorageDir(),
				TalkingFriendsApplication.useSdCard(), "animations/" + TalkingFriendsApplication.getAnimationImageName());
		try {
			BitmapFactory.decodeStream(stream, null, options);
		} finally {
			stream.close();
		}
		return options;
	}

	/**
	 * Must run on the UI thread. It returns without touching any field when either size is 0, or
	 * when the storage folder has no ".sd" marker file and forceSdCard is false.
	 */
	public final void setupScreen(int width, int height) {
		FunNetworkUtils.assertUiThread();
		if (width == 0 || height == 0) {
			return;
		}

		final File sdcardFolder = TalkingFriendsApplication.getStorageDir();
		if (!(new File(sdcardFolder, ".sd").exists() || TalkingFriendsApplication.forceSdCard)) {
			return;
		}
		// If reading the file bounds fails, the method returns before displayMetrics and the
		// matrices are set, so composeBitmap keeps returning null.
		if (imageWidth == 0) {
			try {
				final BitmapFactory.Options options = readBounds();
				workWidth = options.outWidth;
				workHeight = options.outHeight;
				imageWidthF = workWidth;
				imageHeightF = workHeight;
				imageWidth = (int) imageWidthF;
				imageHeight = (int) imageHeightF;
			} catch (Exception ex) {
				return;
			}
		} else {
			workWidth = imageWidth;
			workHeight = imageHeight;
			imageWidthF = workWidth;
			imageHeightF = workHeight;
		}
		// The real display metrics are loaded for density and then overwritten with the given
		// size, so the later math and composeBitmap use the layout size instead of the display
		// size.
		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		displayMetrics.widthPixels = width;
		displayMetrics.heightPixels = height;
		// The string resource must parse as a float, or NumberFormatException escapes from here.
		scaleFactor = Float.parseFloat(getString(R.string.scaleFactor));
		scaledDensity = displayMetrics.density * scaleFactor;
		// Example: an image 640 wide gives baseScale 2, the image's scale relative to the 320-wide
		// design.
		baseScale = workWidth / 320.0f;
		imageMatrix = new Matrix();
		imageMatrix.preScale(baseScale, baseScale);

		// Example: a 640x960 image (0.667) on a 720x1280 layout (0.5625) takes the first branch.
		// fitScale = 1280/960 = 1.333, heightScale = 1280/480 = 2.667, imageToDesignY = 960/480 =
		// 2, and offsetX = (720 - 853.3)/2 = -66.7, so the image fills the height and is centred
		// with its sides cropped. Only one of the two offsets is assigned on each branch.
		final float sourceRatio = workWidth / workHeight;
		final float screenRatio = (float) displayMetrics.widthPixels / displayMetrics.heightPixels;
		if (screenRatio < sourceRatio) {
			preFitScale = fitScale = displayMetrics.heightPixels / workHeight;
			heightScale = displayMetrics.heightPixels / baseHeight;
			imageToDesignY = workHeight / baseHeight;
			altOffsetX = offsetX = (displayMetrics.widthPixels - fitScale * workWidth) / 2.0f;
		} else {
			preFitScale = fitScale = displayMetrics.widthPixels / workWidth;
			heightScale = displayMetrics.widthPixels / baseWidth;
			imageToDesignY = workWidth / baseWidth;
			altOffsetY = offsetY = (displayMetrics.heightPixels - fitScale * workHeight) / 2.0f;
		}
		// baseMatrix is copied before the translation, so it carries only the scale. fitMatrix
		// adds the offsets truncated to int.
		fitMatrix = new Matrix();
		fitMatrix.preScale(fitScale, fitScale);
		baseMatrix = new Matrix(fitMatrix);
		fitMatrix.postTranslate((int) offsetX, (int) offsetY);

		// second pass fits the design resolution instead of the image
		workWidth = baseWidth;
		workHeight = baseHeight;

		// The branch still follows the image ratio rather than 320/480. In the example above,
		// fitScale = 1280/480 = 2.667 and offsetX = round((720 - 853.3)/2) = -67. From here on,
		// workWidth and workHeight hold the design size, not the image size.
		if (screenRatio < sourceRatio) {
			fitScale = displayMetrics.heightPixels / workHeight;
			offsetX = Math.round((displayMetrics.widthPixels - fitScale * workWidth) / 2.0f);
		} else {
			fitScale = displayMetrics.widthPixels / workWidth;
			offsetY = Math.round((displayMetrics.heightPixels - fitScale * workHeight) / 2.0f);
		}
		// Unlike fitMatrix, uiMatrix uses offsets rounded to the nearest pixel.
		uiMatrix = new Matrix();
		uiMatrix.preScale(fitScale, fitScale);
		uiMatrix.postTranslate(offsetX, offsetY);

		// Passes the image's width-to-height ratio, not the screen's.
		ScreenScale.fitAspect(sourceRatio);
	}

	public float scaleFactor;
	public float scaledDensity;
	public float baseScale;
	protected float baseWidth = 320.0f;
	protected float baseHeight = 480.0f;
	public DisplayMetrics displayMetrics;
	public Matrix imageMatrix;
	public float workWidth;
	public float workHeight;
	public float fitScale;
	public float heightScale;
	public float preFitScale;
	public float imageToDesignY;
	public float offsetX;
	public float offsetY;
	public float altOffsetX;
	public float altOffsetY;
	public Matrix uiMatrix;
	public Matrix fitMatrix;
	public Matrix baseMatrix;

	public float imageWidthF;

	@Deprecated
	protected FullScreenNewsHtmlView fullScreenNewsView;
	protected AbstractNewsHtmlView adsHelper;
	protected ChildModeOnView hudView;
	protected VideoSharingGallery galleryView;
	protected RecorderMenu toolbarView;
	protected BuyModeOnView promoView;
	@Deprecated
	protected NewsScreenManager billingHelper;
	public NewsController userSession;
	protected AddOnManager addonManager;
	protected DataStore dataStore;
	protected AppConfig settings;
	protected Bitmap canvasBitmap;

	protected boolean interstitialReady;

	protected Interstitial interstitial;

	protected int bitmapWidth;
	protected int bitmapHeight;

	public final boolean isInterstitialReady() {
		return interstitialReady;
	}

	public final void setInterstitialReady(boolean ready) {
		interstitialReady = ready;
	}

	/**
	 * The UI thread is recorded first so that later assertUiThread checks have a thread to compare
	 * against. The Handler is created here so that posts from the schedule methods run on this
	 * thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FunNetworkUtils.uiThread = Thread.currentThread();
		mainHandler = new Handler();

		TalkingFriendsApplication.loadCachedData(this, "gridData");
		TalkingFriendsApplication.loadCachedData(this, "jsonResponse");
		TalkingFriendsApplication.loadCachedData(this, "grid.addOnList");
		TalkingFriendsApplication.loadCachedData(this, "grid.addOnListH");
		TalkingFriendsApplication.loadCachedData(this, "videoLists");
		TalkingFriendsApplication.loadCachedData(this, "videoLists");
		TalkingFriendsApplication.setMainActivity(this);
		dataStore = new DataStore(this);
		addonManager = new AddOnManager();

		loadEngine();
	}

	/**
	 * Returns early when loading has already run, or while either resource id still holds -1.
	 * Subclasses must assign engineResId and indexResId before onCreate reaches this call.
	 */
	private void loadEngine() {
		if (0 < engineInitCount || indexResId == -1 || engineResId == -1) {
			return;
		}
		++engineInitCount;
		if ("armeabi-v7a".equals(Build.CPU_ABI)) {
			System.loadLibrary("engine001.armeabi-v7a");
		} else if ("x86".equals(Build.CPU_ABI)) {
			System.loadLibrary("engine001.armeabi-v7a");
		} else {
			System.loadLibrary("engine001.armeabi");
		}

		InputStream in;
		int read;
		// Data is streamed in 1 MB chunks. A short read is copied into an exact-size array so the
		// decoder gets only the bytes read, while a full read passes the shared buffer itself. All
		// data is fed before the index and before initDecoder.
		byte temp[], buffer[] = new byte[1024 * 1024];
		in = getResources().openRawResource(engineResId);
		try {
			while (-1 != (read = in.read(buffer))) {
				if (buffer.length > read && 0 < read) {
					temp = new byte[read];
					System.arraycopy(buffer, 0, temp, 0, read);
					JEngine.setVP8Data(temp);
				} else {
					JEngine.setVP8Data(buffer);
				}
			}
		} catch (IOException e) {
			// stop feeding data on read failure
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// ignored
			}
		}

		BufferedReader reader = new BufferedReader(new InputStreamReader(
				getResources().openRawResource(indexResId)));
		try {
			String line;
			while (null != (line = reader.readLine())) {
				// Each line has the form "name:number". For example, "intro:42" calls
				// updateIndex("intro", 42), and an empty line becomes ("", 0). A line without
				// exactly one colon throws and ends the loop, keeping earlier entries. A
				// non-numeric number raises NumberFormatException, which this catch does not
				// handle.
				String items[] = line.length() != 0 ? line.split(":") : new String[] { "", "0" };
				if (2 != items.length) {
					throw new IOException("Index parse error.");
				}
				JEngine.updateIndex(items[0], Integer.parseInt(items[1]));
			}
		} catch (IOException e) {
			// stop reading the index on a malformed line
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				// ignored
			}
		}

		// The decoder is initialised only after all data and index entries are in, and the image
		// size is read only after that.
		JEngine.initDecoder();

		imageWidth = JEngine.getImageWidth();
		imageHeight = JEngine.getImageHeight();

		// Two bytes per pixel. For example, 640x960 gives 1,228,800 bytes. The buffer is allocated
		// outside the Java heap, and the same size is passed to JEngine separately.
		pixelBuffer = ByteBuffer.allocateDirect(imageWidth * imageHeight * 2);
		JEngine.setPixelBuffer(pixelBuffer);
		JEngine.setPixelBufferSize(imageWidth * imageHeight * 2);
	}

	public final void beginBusy() {
		busyCount++;
	}

	public final void endBusy() {
		busyCount--;
	}

	public final AppConfig getSettings() {
		return this.settings;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (busyCount > 0 || TalkingFriendsApplication.isMenuBlocked()) {
			return false;
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings, menu);
		return true;
	}
	
	/**
	 * Does the same as softResumeApp.
	 */
	@Deprecated
	public final void handleBack() {
		softResumeApp();
	}

	/**
	 * Adding a listener that is already present does nothing, so each listener appears at most
	 * once.
	 */
	@Deprecated
	public final void addListener(GalleryLoader listener) {
		synchronized (listeners) {
			if (false == listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	
	@Deprecated
	public final void removeListener(GalleryLoader listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * keepAlive is passed by value when the RecorderMenu is built, so later changes to the field
	 * do not reach it.
	 */
	protected final void createViews() {
		if (mainLayoutId != null) {
			loadingDialog = new ProxyHeaderView(this, this, mainLayoutId, TalkingFriendsApplication.aboutMode, false);
		}
		if (toolsLayoutId != null) {
			toolbarView = new RecorderMenu(this, toolsLayoutId, keepAlive);
		}
		if (galleryLayoutId != null) {
			galleryView = new VideoSharingGallery(this, galleryLayoutId);
		}
		if (listLayoutId != null) {
			purchaseHelper = new ActivityAdOverlay(this, this, listLayoutId);
		}
		if (webLayoutId != null) {
			fullScreenNewsView = new InterstitialAdOverlay(this, this, webLayoutId);
		}
		if (dialogLayoutId != null) {
			hudView = new ChildModeOnView(this, dialogLayoutId);
		}
		if (photoLayoutId != null) {
			promoView = new BuyModeOnView(this, photoLayoutId);
		}
		if (gridLayoutId != null) {
			gridView = new GridAdOverlay(this, this, gridLayoutId);
		}
	}

	public final Integer getCtxLayoutId() {
		return ctxLayoutId;
	}
	
	/**
	 * Iterates over a copy so that a listener can add or remove listeners during its callback. The
	 * &= still calls every listener after one returns false. The result is true only when all
	 * listeners return true, and it is also true for an empty list.
	 */
	@Deprecated
	protected final boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		boolean returning = true;
		synchronized (listeners) {
			LinkedList<GalleryLoader> copy = new LinkedList<GalleryLoader>(listeners);		
			for (GalleryLoader listener : copy) {
				returning &= listener.onActivityResult(requestCode, resultCode, data);
			}
		}
		
		return returning;
	}
	
	/**
	 * Same copy-and-combine rule as dispatchActivityResult: every listener is asked, and an empty
	 * list allows interstitials.
	 */
	@Deprecated
	protected final boolean allListenersAllow(){
		boolean canShowInterstitial = true;
		synchronized (listeners) {
			LinkedList<GalleryLoader> copy = new LinkedList<GalleryLoader>(listeners);			
			for (GalleryLoader listener : copy) {
				canShowInterstitial &= listener.canShowInterstitial();
			}
		}
		return canShowInterstitial;
	}

	@Deprecated
	protected LinkedList<GalleryLoader> listeners = new LinkedList<GalleryLoader>();

	
	/**
	 * Acts only while soft-paused, which makes repeated calls harmless. The flag is cleared before
	 * releaseEngine restarts the engine, and only then is the analytics session resumed and event
	 * -2 logged.
	 */
	public void softResumeApp() {
		FunNetworkUtils.assertUiThread();
		if (appSoftPaused) {
			appSoftPaused = false;

			releaseEngine();
			
			Core.getInstance().resumeSession();
			Core.getInstance().logEvent(-2);
		}
	}
	
	/**
	 * Unlike softResumeApp, this runs whether or not the app is soft-paused, and it logs no event.
	 */
	public final void closeAppSession() {
		FunNetworkUtils.assertUiThread();
		appSoftPaused = false;
		
		releaseEngine();
		
		Core.getInstance().resumeSession();
	}
	
	/**
	 * The counterpart of softResumeApp, guarded by the same flag. The analytics session is paused
	 * and flushed before the engine stops, and then a greyed snapshot is shown in place of the
	 * live view.
	 */
	public void softPauseApp() {
		FunNetworkUtils.assertUiThread();
		if (!appSoftPaused) {
			appSoftPaused = true;
		
			getAnalytics().pauseSession();
			getAnalytics().flush();
		
			toggleEngine(false);
			showBackground(true);
		}
	}
	
	public static Core getAnalytics() {
		return Core.getInstance();
	}
	
	protected void hideOverlay() {
		TalkingFriendsApplication.getBackgroundView().setVisibility(View.GONE);
	}
	
	/**
	 * A snapshot is built only once the engine has a frame rate controller. If composeBitmap
	 * returns null, the previous image stays, and the view is made visible in either case.
	 */
	public void showBackground(boolean gray) {
		if(GameEngine.getInstance().getFrameRateController() != null){
			Bitmap newBitmap = composeBitmap(GameEngine.getInstance().getLastDrawList(), gray);
			if (newBitmap != null) {
				TalkingFriendsApplication.getBackgroundView().setImageBitmap(newBitmap);
			}
		}

		TalkingFriendsApplication.getBackgroundView().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Turns an IOException into null, so composeBitmap skips that frame and does not abort.
	 */
	private Bitmap loadBitmap(FrameLoader loader){
		Bitmap loaded;
		try {
			loaded = loader.loadBitmap(this, true);
		} catch (IOException e) {
			loaded = null;
		}
		
		return loaded;
	}
	
	/**
	 * Returns null for a null list or before setupScreen has set displayMetrics. The returned
	 * bitmap is the shared canvasBitmap, so each call overwrites the previous result. It is
	 * recycled and recreated only when the target size changes.
	 */
	public Bitmap composeBitmap(List<FrameLoader> list, boolean gray){
		FunNetworkUtils.assertUiThread();
		
		if(list == null){
			return null;
		}
		
		if(displayMetrics == null){
			return null;
		}
		
		int bitmapWidth = 0;
		int bitmapHeight = 0;
		if(this.bitmapWidth > 0){
			bitmapWidth = this.bitmapWidth;
		} else{
			bitmapWidth = GameEngine.getInstance().canvasWidth;
		}
		if(this.bitmapHeight > 0){
			bitmapHeight = this.bitmapHeight;
		} else {
			bitmapHeight =  GameEngine.getInstance().canvasHeight;		
		}

		if ( canvasBitmap == null ){
			canvasBitmap = Bitmap.createBitmap(bitmapWidth , bitmapHeight, Bitmap.Config.RGB_565);
		}else if(canvasBitmap.getWidth() != bitmapWidth || canvasBitmap.getHeight() != bitmapHeight){
			canvasBitmap.recycle();
			canvasBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
		}
		Canvas canvas = new Canvas(canvasBitmap);
		Matrix bgMatrix = null;
		for(FrameLoader loader : list){
			Bitmap bitmap = loadBitmap(loader);
			
			if( bitmap == null ){
				continue;
			}
			// The background matrix is built once, from the first frame that loads. Nonzero
			// loader.rotation and loader.scale replace that bitmap's width and height. Example: a
			// 720x1280 screen (0.5625) with a 640x960 bitmap (0.667) gives fs = 1280/960 = 1.333,
			// tx = -66.7 and ty = 0, which fills the height and centres it horizontally.
			if(bgMatrix == null){
				bgMatrix = new Matrix();
				final float bitmap_width = (loader.rotation == 0) ? bitmap.getWidth() : loader.rotation;
		        final float bitmap_height = (loader.scale == 0) ? bitmap.getHeight() : loader.scale;
		        
		        float tx = 0.0f;
		        float ty = 0.0f;
		        float fs = 0.0f;

		        final float screen_width = (float) TalkingFriendsApplication.getMainActivity().displayMetrics.widthPixels;
		        final float screen_height = (float) TalkingFriendsApplication.getMainActivity().displayMetrics.heightPixels;

		        final float sourceRatio = screen_width / screen_height;
		        final float bitmapRatio = bitmap_width / bitmap_height;

		        if (sourceRatio < bitmapRatio) {
		            fs = screen_height / bitmap_height;
		            tx = (screen_width - bitmap_width * fs) / 2.0f;
		            ty = 0.0f;
		        } else {
		            fs = screen_width / bitmap_width;
		            tx = 0.0f;
		            ty = (screen_height - fs * bitmap_height) / 2.0f;
		        }
		        
		        bgMatrix.preScale(fs, fs);
		        bgMatrix.postTranslate(tx,ty);
			}
			// The matrix is copied, so neither bgMatrix nor loader.transform is changed.
			// frameCount and frameRate move the bitmap in its own coordinates, and offsetX and
			// offsetY move it in screen pixels.
			Matrix matrix = new Matrix(loader.transform == null ? bgMatrix : loader.transform);
			matrix.preTranslate(loader.frameCount, loader.frameRate);
	        matrix.postTranslate(loader.offsetX, loader.offsetY);
	        
	        // A nonzero frameNumber rescales in source space. For example, imageHeightF 960 with
	        // frameNumber 480 doubles the frame.
	        if (loader.frameNumber != 0) {
	            float fs =  imageHeightF / loader.frameNumber;
				matrix.preScale(fs, fs);
			}
	        
	        canvas.drawBitmap(bitmap, matrix, null);
			// Bitmaps held in a cache are kept. Only uncached auto-recycle frames are freed after
			// drawing.
			if(loader.autoRecycle && !loader.cacheEnabled){
				bitmap.recycle();
			}
		}
		
		// A translucent black layer darkens the whole snapshot for the paused state.
		if (gray) {
			canvas.drawARGB(0x77, 0, 0, 0);
		}
		
		return canvasBitmap;
	}

	public void releaseEngine() {
		if (initLatch != null) {
			try {
				initLatch.await();
			} catch (InterruptedException e) {
				// continue without waiting
			}
		}

		// If an init latch is set, this first blocks until it reaches zero, and an interrupt ends
		// that wait early. The engine is started and a zero-filled clip of 1600 samples is played.
		// Recording and playback then restart according to resumeOnPause and resumeOnStart, both
		// true by default.
		GameEngine.getInstance().start();
		GameEngine.getInstance();
		(new MainProxyComponent(this)).play(new BufferClip(new short[1600]));

		Core.getInstance();

		if (resumeOnPause) {
			GameEngine.getInstance().startRecording();
		}
		if (resumeOnStart) {
			GameEngine.getInstance().restartPlayback();
		}
	}

	protected final void cancelAllDialogs() {
		// Always takes the first remaining key. The entry is removed after cancel, and exceptions
		// from cancel are swallowed so that one failing dialog does not stop the rest.
		while (!dialogs.isEmpty()) {
			int id = dialogs.keySet().iterator().next();
			DialogInterface dialog = dialogs.get(id);
			if (dialog != null) {
				try {
					dialog.cancel();
				} catch (Throwable e) {
					// ignored
				}
				dialogs.remove(Integer.valueOf(id));
			}
		}
	}

	public Switchable showDialogById(int id) {
		Switchable opened = null;
		// Opens a screen only when the app has started and is neither paused nor soft-paused.
		// Because of the soft-pause check, a second screen cannot open while one is showing.
		// softPauseApp runs before enable, and the method returns null when nothing opens.
		if (appStarted && !paused && !appSoftPaused) {
			Switchable screen = findDialogById(id);
			if (screen != null && screen.canEnable()) {
				softPauseApp();
				screen.enable();
				currentDialog = screen;
				opened = screen;
			}
		}
		return opened;
	}

	public void dismissDialogById(int id) {
		Switchable screen = findDialogById(id);
		if (screen != null) {
			screen.disable();
			currentDialog = null;
			// The screen is disabled and currentDialog cleared even when the app has not started.
			// In that case the pause flags are left alone.
			if (appStarted) {
				// While the activity is paused only the flag is cleared. The engine is not
				// restarted and onDialogDismissed is not called.
				if (paused) {
					appSoftPaused = false;
				} else {
					softResumeApp();
					onDialogDismissed(id);
				}
			}
		}
	}

	protected void onDialogDismissed(int id) {
	}

	protected Switchable findDialogById(int id) {
		AbstractToggle screen;
		switch (id) {
			// Only these three negative ids map to screens; any other id gives null, so showDialogById
			// and dismissDialogById do nothing.
			case -3:
				screen = bottomGrid;
				break;
			case -2:
				screen = adsHelper;
				break;
			case -1:
				screen = overlayView;
				break;
			default:
				screen = null;
				break;
		}
		return screen;
	}

	public final boolean isPaused() {
		return paused;
	}

	public final boolean isAppSoftPaused() {
		return appSoftPaused;
	}

	public final boolean isAppStarted() {
		return appStarted;
	}

	public final RecorderMenu getToolbarView() {
		return toolbarView;
	}

	public final ChildModeOnView getHudView() {
		return hudView;
	}

	public final BuyModeOnView getPromoView() {
		return promoView;
	}

	public final NewsScreenManager getBillingHelper() {
		return billingHelper;
	}

	public final NewsController getUserSession() {
		return userSession;
	}

	public final AddOnManager getAddonManager() {
		return addonManager;
	}

	public final DataStore getDataStore() {
		return dataStore;
	}

	/**
	 * Each variant wraps the step in a different task class bound to this activity. runOnUiThread
	 * runs it at once when called on the UI thread and posts it otherwise.
	 */
	public final void postToUi(Runnable step) {
		runOnUiThread(new AddListenerTask(this, step));
	}
	
	public final void postToUiDeferred(Runnable step) {
		runOnUiThread(new RemoveListenerTask(this, step));
	}
	
	public final void postToUiOnce(Runnable step) {
		runOnUiThread(new AddPendingTask(this, step));
	}
	
	public final void postToUiAfter(Runnable step) {
		runOnUiThread(new RemoveRunnableTask(this, step));
	}
	
	public abstract Dialog createDialogAt(int id, Dialog dialog);
	
	/**
	 * startCount counts starts without a matching stop. onStopTasks run in list order, and a task
	 * must not change its own list while the loop runs.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		startCount--;

		for (final Runnable r : onStopTasks) {
			r.run();
		}

		if (interstitial != null) {
			interstitial.onStop(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The mirror of onStop: the count is raised and onStartTasks run before the interstitial
		// is told.
		startCount++;

		for (final Runnable r : onStartTasks) {
			r.run();
		}

		if (interstitial != null) {
			interstitial.onStart(this);
		}
	}

	public final Dialog createDialog(int id) {
		return createDialogAt(id, null);
	}
	
	public static String getCurrencyName() {
		
		return "coins";
	}
	
	public static String getPaddingPath() {
		return "animations/padding/padding.jpg";
	}
	
	public static String getPaddingName() {
		return "padding";
	}
	
	/**
	 * Clears the list first, so at most one pending item is left after each call.
	 */
	public final void setPendingItem(BackPressListener item) {
		pendingItems.clear();
		pendingItems.add(item);
	}
	
	/**
	 * Both views are looked up when this is called, and the task that uses them runs later on the
	 * UI thread.
	 */
	public final void attachOverlay() {
		final View child = findViewById(R.id.topLevel);
		final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		
		runOnUiThread(new RemoveOtherChildTask(this, content, child));
	}
	
	public void onEmptyHook() {
	}

	public final void blockInterstitials() {
		interstitialBlockCount++;
	}

	/**
	 * Requires the useInterstitials resource and both counters at zero.
	 */
	public boolean shouldShowInterstitials() {
		final Resources res = getResources();
		return res.getBoolean(R.bool.useInterstitials) && interstitialPauseCount == 0 && interstitialBlockCount == 0;
	}

	public boolean allowsAds() {
		return true;
	}

	public final void pauseInterstitials() {
		interstitialPauseCount++;
	}

	/**
	 * Adds a check that no recording is in progress. The engine must already have a frame rate
	 * controller, since it is called without the null check that showBackground makes.
	 */
	public final boolean shouldShowInterstitialsNow() {
		return getResources().getBoolean(R.bool.useInterstitials)
				&& !GameEngine.getInstance().getFrameRateController().isRecording()
				&& interstitialPauseCount == 0 && interstitialBlockCount == 0;
	}

	public boolean hasBannerAds() {
		return true;
	}

	public String getAudioBitrate() {
		return "448k";
	}
	
	private ViewGroup contentGroup;

	public final ViewGroup getContentGroup() {
		return contentGroup;
	}

	public final void setContentGroup(ViewGroup group) {
		contentGroup = group;
	}

	private Handler mainHandler;

	@Override
	public final void setBackgroundVisible(boolean state) {
		transitioning = state;
	}

	@Override
	public final boolean shouldHideBackground() {
		return transitioning;
	}
	
	public static boolean containsKeyword(final String keyword, final Set<String> set) {
		return set.contains(keyword);
	}

	protected static boolean active;

	/**
	 * The subclass's onFlush runs before the interstitial is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		onFlush();

		if (interstitial != null) {
			interstitial.onPause(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (interstitial != null) {
			interstitial.onResume(this);
		}
	}
	
	public final EventBus getDataManager() {
		return dataManager;
	}
	
	public final Handler getHandler() {
		return mainHandler;
	}
	
	public final String getPrefsName() {
		return getPackageName() + "_preferences";
	}

	public final AboutScreen getOverlayView() {
		return overlayView;
	}

	/**
	 * Each schedule method posts one task to mainHandler after delayMillis. scheduleDefault is
	 * scheduleDelayed with View.INVISIBLE.
	 */
	public final void scheduleHide() {
		mainHandler.postDelayed(new ResumeOnForeground(this), delayMillis);
	}

	public final void scheduleShow() {
		mainHandler.postDelayed(new PauseOnBackground(this), delayMillis);
	}

	public final void scheduleRefresh() {
		mainHandler.postDelayed(new ShowAdsTask(this), delayMillis);
	}

	public final void scheduleDefault() {
		scheduleDelayed(View.INVISIBLE);
	}

	public final void scheduleDelayed(int visibility) {
		mainHandler.postDelayed(new HideAdsTask(this, visibility), delayMillis);
	}
	
	protected abstract void onFlush();
	public abstract void onDialogEvent(int id);
	public abstract void onDialogClosed(int id);
	public abstract void onEngineReady();
	
	public final GridPicker2 getBottomGrid() {
		return bottomGrid;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (interstitial != null) {
			interstitial.onDestroy(this);
		}
	}
	
	
	/**
	 * Pause/resume flags.
	 */
	public boolean paused = true;
	/**
	 * These start as paused = true and appStarted = false, so showDialogById refuses every screen
	 * until a subclass changes them.
	 */
	protected boolean appSoftPaused = false;
	protected boolean appStarted = false;
	protected boolean keepAlive = false;

	private final EventBus dataManager = EventBus.getInstance();

	/**
	 * Holds the dialogs keyed by id, and cancelAllDialogs drains it.
	 */
	protected final Map<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

	/**
	 * -1 means unset, and loadEngine does nothing while either id is unset.
	 */
	protected int indexResId = -1;
	protected int engineResId = -1;

	/**
	 * releaseEngine reads these crosswise: resumeOnPause restarts recording and resumeOnStart
	 * restarts playback.
	 */
	protected boolean resumeOnStart = true;
	protected boolean resumeOnPause = true;

	
	private CountDownLatch initLatch;

	/**
	 * Run in full on every onStart and onStop, in insertion order.
	 */
	List<Runnable> onStartTasks = new LinkedList<Runnable>();
	List<Runnable> onStopTasks = new LinkedList<Runnable>();
	
	protected List<BackPressListener> pendingItems = new LinkedList<BackPressListener>();

	protected double scaleLimit = 0.9d;
	
	public boolean enabled = true;


}
