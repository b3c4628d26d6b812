/*
 * Runs one photo exchange. Two JPEG files, funny and normal, are each sent to an upload URL
 * obtained from the server, and the two server responses are then posted together as the photo's
 * data. Meanwhile other users' pictures are fetched and their previews downloaded. startUpload
 * starts a download thread and an upload thread, which hand work to a five-thread download pool
 * and a two-thread upload pool. Progress, errors and completion reach the listener only through
 * Runnables posted to the application handler, which share this object's package-private fields;
 * cancel() tears everything down, and cancelled2 then silences further callbacks.
 */
package com.ixtenix.showmeyourtongue.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.imageloader.DebugLog;
import com.ixtenix.showmeyourtongue.PhotoDatabase;
import com.ixtenix.showmeyourtongue.ShowMeYourTongueApplication;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;
import com.ixtenix.showmeyourtongue.upload.model.GaeUploadedContent;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.upload.UploadCallback;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lombok.SneakyThrows;

public class PhotoUploader extends CancelableTask {

	private static final String logTag = PhotoUploader.class.getName();

	// Input parameters:
	private final Context context;

	/**
	 * Set true on the handler by DownloadFinishedRunnable after the received URIs are stored;
	 * while it is still false, the upload worker joins the download thread before reading the
	 * preview futures.
	 */
	volatile boolean photosReady;
	
	/**
	 * Created together with uploadExecutor by the worker and holds the funny, normal and
	 * photo-data futures in that order; cancel() and cancelPhotoUploads() cancel each entry and
	 * then set the list to null.
	 */
	LinkedList<Future<?>> uploadFutures;

	// listeners
	UploadCallback uploadListener;
	
	
	/**
	 * Assigned on each upload attempt; uploadPhotoData later sends its upload service id, and it
	 * is set by then because the worker waits for both uploaded contents first.
	 */
	private GaeUploadUrl funnyUploadUrl;
	private GaeUploadUrl normalUploadUrl;
	
	/**
	 * Set by each upload listener's onSuccess from its uploader's response body; the worker polls
	 * until both are non-null before submitting the photo-data post.
	 */
	GaeUploadedContent funnyUploadedContent;
	GaeUploadedContent normalUploadedContent;
	
	/**
	 * Created lazily with downloadExecutor and shared by received and rewarded preview downloads,
	 * so waiting on it waits for every task still listed.
	 */
	LinkedList<Future<?>> photoDownloadFutures;
	
	// progress
	int lastProgress = 0;
	/**
	 * Each part runs from 0 to 100, and the weights in the total add up to 100 (four times 10,
	 * plus 20 and 40), so all six at 100 give 100 by either branch.
	 */
	int funnyUrlProgress;
	int funnyFileProgress;
	int normalUrlProgress;
	int normalFileProgress;
	int rewardedProgress;
	int receivedPhotosProgress;

	// set once cancellation or an error has been reported to the listener
	boolean cancelled2 = false;
	
	/**
	 * A new FileUploader is made on each attempt and replaces the last one; NormalUploadListener
	 * reads this field for the response body, and cancel() cancels whichever uploader is current.
	 */
	FileUploader normalUploader;
	FileUploader funnyUploader;

	// retry counters
	private int funnyUploadAttempts = 0;
	/**
	 * These counters are only ever incremented, so retries are counted across the whole life of
	 * this instance, not per call of startUpload.
	 */
	private int normalUploadAttempts = 0;
	private int uploadDataAttempts = 0;
	private int downloadAttempts = 0;

	
	/**
	 * First holds the server's full list, then only the selection returned by
	 * selectPhotosToDownload, whose URIs insertReceivedUrls stores.
	 */
	List<SmytPicture> receivedPictures;
	/**
	 * Filled by selectPhotosToDownload when a second set of five is found, reset to an empty list
	 * at the start of downloadPhotos, and replaced by RewardedPhotosLoadRunnable with the result
	 * of loadRewardedPictures.
	 */
	List<SmytPicture> rewardedPictures;
	private SmytPicture uploadedPhotoData;
	
	

	
	/**
	 * The context is used for server requests, for the device id and for the received-URL store.
	 */
	public PhotoUploader(final Context context) {
		this.context = context;
	}

	/**
	 * Returns true whenever the base task is cancelled, and posts a new CancelRunnable on every
	 * such call, so cancelled2 turns true only later, on the handler thread; that is why the
	 * handler-side code also tests cancelled2 directly.
	 */
	final boolean cancelIfNeeded() {
		boolean cancel = false;
		if (isCancelled()) {
			TalkingFriendsApplication.getInstance().getHandler().post(new CancelRunnable(this));
			cancel = true;
		}
		return cancel;
	}

	/**
	 * Posts the error for delivery, then cancels everything. UploadErrorRunnable delivers only the
	 * first error, and after the first call isCancelled() keeps cancel() from running its body
	 * again.
	 */
	void reportError(final Exception e) {

		new StringBuilder().append("exception ").append(e.getMessage());
		
		TalkingFriendsApplication.getInstance().getHandler()
				.post(new UploadErrorRunnable(this, e));

		cancel();
	}

	/**
	 * Must run before any progress is reported, because it installs the uploadListener that every
	 * posted Runnable uses. The download thread starts first; both threads then run at the same
	 * time and meet again only inside the upload worker.
	 */
	public final void startUpload(final File funnyPhotoFile,
			final File normalPhotoFile, UploadCallback outerUploadListener) {

		uploadListener = new UploadListenerWrapper(this, outerUploadListener);
		photosReady = false;

		// download photos from server
		DownloadPhotosRunnable downloadPhotos = new DownloadPhotosRunnable(this);
		// A previous download thread is joined only while its interrupt flag is still set;
		// otherwise the reference is replaced without waiting.
		if (downloadThread != null && downloadThread.isInterrupted()) {
			try {
				downloadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		downloadThread = new Thread(downloadPhotos, getClass().getSimpleName());
		downloadThread.start();

		UploadWorkerRunnable uploadWorker = new UploadWorkerRunnable(this,
				funnyPhotoFile, normalPhotoFile);
		if (uploadThread != null && uploadThread.isInterrupted()) {
			try {
				uploadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		uploadThread = new Thread(uploadWorker, getClass().getSimpleName());
		uploadThread.start();

	}

	/**
	 * Runs on an upload-pool thread. It posts ResetProgressTask, fetches a JPEG upload URL, posts
	 * MaxProgressTask, then uploads the file synchronously on this thread, with
	 * FunnyUploadListener receiving the callbacks. A failed URL request, an exception or a null
	 * upload result goes through retryFunnyUpload, which may call this method again.
	 */
	void uploadFunnyPhoto(File funnyPhotoFile) {

		if (cancelIfNeeded()) {
			return;
		}

		TalkingFriendsApplication.getInstance().getHandler().post(new ResetProgressTask(this));

		// get upload URL
		try {
			funnyUploadUrl = SmytApiClient.requestUploadUrl(context, "jpg");
		} catch (Exception e) {
			e.printStackTrace();
			retryFunnyUpload(funnyPhotoFile, e);
			return;
		}
		// A null URL is thrown as a NullPointerException; on a first attempt it leaves this method
		// and shows up at the worker's f.get() as an ExecutionException, which reportError
		// handles.
		if (funnyUploadUrl == null) {
			throw new NullPointerException(
					"Server returned null funny photo upload URL");
		}

		TalkingFriendsApplication.getInstance().getHandler()
				.post(new MaxProgressTask(this));

		// upload photo file
		if (cancelIfNeeded()) {
			return;
		}

		try {

			String uploadUrl = funnyUploadUrl.getUploadUrl();
			String filePartKey = funnyUploadUrl.getFileParameterName();
			Map<String, String> mappedAdditionalParameters = funnyUploadUrl
					.createMappedAdditionalParameters();

			UploadCallback funnyUploadListener = new FunnyUploadListener(this);

			// The uploader is stored in the field before the upload starts, so a concurrent
			// cancel() can reach it and FunnyUploadListener can read its response body.
			funnyUploader = new FileUploader(TalkingFriendsApplication.getInstance()
					.getHandler());
			funnyUploader.setFile(funnyPhotoFile);
			funnyUploader.setFilePartKey(filePartKey);
			funnyUploader.setFileType("image/jpg");
			funnyUploader.setParams(mappedAdditionalParameters);
			funnyUploader.setServerUrl(uploadUrl);

			// The upload runs on this thread and returns the response body. A null result means it
			// was cancelled, so it counts as a failed attempt.
			String resultFunnyUpload = funnyUploader.upload(funnyUploadListener);
			if (resultFunnyUpload == null) {
				retryFunnyUpload(funnyPhotoFile, new Exception());
			}

		} catch (Exception e) {
			e.printStackTrace();
			retryFunnyUpload(funnyPhotoFile, e);
		}

	}

	/**
	 * Increments the shared count, then either reports the error or calls uploadFunnyPhoto again
	 * on the same thread. With the > 2 test, failures 1 and 2 retry and failure 3 reports, so the
	 * funny file gets up to three attempts.
	 */
	private void retryFunnyUpload(File funnyPhotoFile, Exception e) {
		funnyUploadAttempts++;
		new StringBuilder().append("Cannot upload funny photo file, try ").append(funnyUploadAttempts).append(
				"/").append(2);
		if (funnyUploadAttempts > 2) {
			reportError(e);
		} else {
			uploadFunnyPhoto(funnyPhotoFile);
		}
	}

	/**
	 * Runs on an upload-pool thread after both files are uploaded, since it reads both upload URLs
	 * and both uploaded contents. On success it posts HalfProgressTask, saves the returned picture
	 * in PhotoDatabase and then posts FullProgressTask; an interruption between these steps ends
	 * it without any error.
	 */
	final void uploadPhotoData() {

		// cancelled ??
		if (cancelIfNeeded()) {
			return;
		}

		try {

			if (Thread.currentThread().isInterrupted()) {
				return;
			}

			uploadedPhotoData = SmytApiClient.postPhotoData(context, 
					funnyUploadUrl.getUploadServiceId(), 
					normalUploadUrl.getUploadServiceId(), 
					funnyUploadedContent.getResponse(), 
					normalUploadedContent.getResponse());
		
		} catch (Exception e) {
			retryUploadPhotoData(e);
			return;
		}
		// A null reply counts as a failed attempt, just like an exception.
		if (uploadedPhotoData == null) {
			retryUploadPhotoData(new Exception("Server returned null uploadPhotoData"));
			return;
		}

		// this is new photo data (from uploaded content) insert it to database:
		TalkingFriendsApplication.getInstance().getHandler()
				.post(new HalfProgressTask(this));
		// If the thread was interrupted after HalfProgressTask was posted, the database write is
		// skipped and FullProgressTask is never posted.
		if (!Thread.currentThread().isInterrupted()) {
			PhotoDatabase db = new PhotoDatabase(TalkingFriendsApplication.getInstance());
			db.saveUserPicture(uploadedPhotoData);
		} else {
			return;
		}

		if (!Thread.currentThread().isInterrupted()) {
			TalkingFriendsApplication.getInstance().getHandler()
					.post(new FullProgressTask(this));
		}
	}

	/**
	 * Body of the download thread. It fetches the server's picture list, posts 20 percent, keeps a
	 * selection, queues two preview downloads per kept picture, posts 80 percent, records the kept
	 * URIs as received and posts DownloadFinishedRunnable. The preview tasks are only queued here;
	 * it is the upload worker that waits for them.
	 */
	final void downloadPhotos() {
		if (Thread.currentThread().isInterrupted() || cancelIfNeeded()) {			
			return;
		}
		
		try {
			receivedPictures = SmytApiClient.getPhotos(context);
		} catch (Exception e) { 
			retryPhotoDownload(e);
			return;
		}
		if (receivedPictures == null) { 
			retryPhotoDownload(new Exception("Server returned null tryDownloadPhotos"));
			return;  
		}

		TalkingFriendsApplication.getInstance().getHandler()
				.post(new DownloadProgress20Runnable(this));
		
		// Reset before selection, because selectPhotosToDownload assigns it only when it finds a
		// full second set of five.
		rewardedPictures = new ArrayList<SmytPicture>();

		// Passing true lets pictures received in earlier rounds fill any gap, and lets the
		// selection also fill rewardedPictures.
		receivedPictures = selectPhotosToDownload(receivedPictures, true);

		try {
			if (!Thread.currentThread().isInterrupted()) {
				downloadReceivedPhotos();
			} else {
				return;
			}
		} catch (InterruptedException e) {
			// cancel() stops this thread by interrupting it, so an interruption ends the method
			// without reporting an error.
			return;
		} catch (InterruptedIOException e) {
			return;
		} catch (Exception e) {
			e.printStackTrace();
			reportError(e);
			return;
		}
		
		if (!Thread.currentThread().isInterrupted()) {			
			TalkingFriendsApplication.getInstance().getHandler().post(new DownloadProgress80Runnable(this));
			
			// Recorded so that later selections treat these URIs as duplicates and prefer other
			// pictures.
			insertReceivedUrls(receivedPictures);
			
			TalkingFriendsApplication.getInstance().getHandler().post(new DownloadFinishedRunnable(this));
			
		} else {
			return;
		}
	}

	/**
	 * Marks the received previews ready before anything is queued; any PhotoDownloadTask that
	 * fails clears the flag again, so it ends true only if no task failed. Each picture yields two
	 * tasks named by its index: five pictures give funnyT_0 to funnyT_4 and normalT_0 to
	 * normalT_4, all with source received.
	 */
	private void downloadReceivedPhotos() throws InterruptedException, InterruptedIOException { 
		DebugLog.log("Started: downloadReceivedPhotos");
		// Decoded once and handed to every task of this batch.
		Bitmap mask = BitmapFactory
				.decodeResource(ShowMeYourTongueApplication.getMain()
						.getResources(), R.drawable.picture_frame_mask);

		int i = 0;
		receivedPhotosReady = true;
		for (SmytPicture picture : receivedPictures) {
			new StringBuilder().append("photo imageNum ").append(i);
			submitPhotoDownload(picture.getUri(), "funnyT_" + i, "received", mask);
			submitPhotoDownload(picture.getSecondaryUri(), "normalT_" + i, "received", mask);
			i++;
		}		
		DebugLog.log("Stopped: downloadReceivedPhotos");
	}
	
	/**
	 * Volatile because startUpload, cancel() and the upload worker read it from different threads.
	 */
	volatile Thread downloadThread;
	private volatile Thread uploadThread;
	private PhotoDatabase uploadedUrlStore;
	/**
	 * Both pools are created lazily and set back to null when shut down, so the next submission
	 * builds a fresh pool and a fresh future list.
	 */
	ExecutorService downloadExecutor = null;
	ExecutorService uploadExecutor = null;
	
	/**
	 * Five preview downloads run at once; further tasks wait in the pool's queue.
	 */
	private int threadPoolSize = 5;

	/**
	 * Cleared at the start of each rewarded batch and set by any failing PhotoDownloadTask,
	 * including one from a received batch that is still running.
	 */
	private volatile boolean rewardedDownloadFailed;
	
	/**
	 * Queues one preview download and keeps its future, so later waits and cancellations can reach
	 * it.
	 */
	private void submitPhotoDownload(String uriString, String fileName, String annexDir, Bitmap maskBitmap) {
		if (downloadExecutor == null) {
			downloadExecutor = Executors.newFixedThreadPool(threadPoolSize);
			photoDownloadFutures = new LinkedList<Future<?>>();
		}
		Runnable photoDownload = new PhotoDownloadTask(this, uriString, fileName, annexDir, maskBitmap);
		photoDownloadFutures.add(downloadExecutor.submit(photoDownload));
	}
	
	// this should only run in rewardPhotos thread
	@SneakyThrows
	private void downloadRewardedPhotos(List<SmytPicture> pictures) {
		// @SneakyThrows lets both the failure exception below and any ExecutionException from
		// f.get() leave this method without a throws clause; RewardedPhotosLoadRunnable catches
		// them.
		DebugLog.log("Started: downloadRewardedPhotos");

		Bitmap mask = BitmapFactory.decodeResource(ShowMeYourTongueApplication.getMain().getResources(), R.drawable.picture_frame_mask);
		// Cleared before queueing, so only failures from this batch, or from tasks still running,
		// count.
		rewardedDownloadFailed = false;
		int i = 0;
		
		for (SmytPicture pic : pictures) {
			new StringBuilder().append("photo imageNum ").append(i);
			submitPhotoDownload(pic.getUri(), "funnyT_" + i, "rewarded", mask);
			submitPhotoDownload(pic.getSecondaryUri(), "normalT_" + i, "rewarded", mask);
			i++;
		}

		// Waits on every future in the shared list, so a received batch that is still pending is
		// waited for too; the pool is then shut down, and any later submission starts a new one.
		for(Future<?> f : photoDownloadFutures) {			
			f.get();
		}
		cancelPhotoDownloads();
		
		// A failed task does not throw through its future, so this flag is the only way a failure
		// reaches this method.
		if (rewardedDownloadFailed) {
			throw new Exception("Rewarded photos download failed");
		}

		DebugLog.log("Stopped: downloadRewardedPhotos");
	}

	/**
	 * Picks up to five pictures to receive, preferring ones not received
	 * before; with a second set allowed, the next five become the rewarded
	 * pictures.
	 */
	private List<SmytPicture> selectPhotosToDownload(List<SmytPicture> pictures, boolean allowDuplicates) {
		// Example with duplicates allowed and twelve fresh pictures not owned by this device: the
		// first five go to received, set switches to 1, the next five go to rewarded, and the
		// method returns at once with rewardedPictures assigned. Pictures whose owner id equals
		// this device's udid are skipped and are not counted as duplicates either.
		String myDevId = FunNetworkUtils.getUdid(context);		
		uploadedUrlStore = new PhotoDatabase(context);
		
		List<SmytPicture> receivedActual = new ArrayList<SmytPicture>();
		List<SmytPicture> rewardedActual = new ArrayList<SmytPicture>();
		List<SmytPicture> duplicates = new ArrayList<SmytPicture>();
		int set = 0;
		
		for(SmytPicture pic : pictures) {			
			if(!uploadedUrlStore.isReceivedUrl(pic.getUri())) {
				if(pic.getOwnerId().equals(myDevId)) {
					// that's me!
					new StringBuilder().append("FOUND MYSELF udid ").append(
							pic.getOwnerId());
				} else if(set == 0) {
					receivedActual.add(pic);
				} else {
					rewardedActual.add(pic);
				}	
				new StringBuilder().append("NOT DUPLICATE ADD ").append(pic.getUri());
			} else {
				new StringBuilder().append("DUPLICATE ").append(pic.getUri());
				duplicates.add(pic);
			}
			// With duplicates disallowed the method stops at five received, so set never becomes 1
			// and rewardedPictures is never touched.
			if(receivedActual.size() == 5) {
				if(!allowDuplicates) {
					return receivedActual;
				}
				set = 1;
			}
			if(rewardedActual.size() == 5) {
				rewardedPictures = rewardedActual;
				return receivedActual;
			}
		}

		// Duplicates fill received first, then rewarded. Example: three fresh pictures and four
		// duplicates put three fresh and two duplicates into received and the last two into
		// rewarded; since rewarded never reaches five, rewardedPictures keeps its previous value.
		if(allowDuplicates && (receivedActual.size() < 5 || rewardedActual.size() < 5)) {	
			for(SmytPicture pic : duplicates) {		

				new StringBuilder().append("ADD DUPLICATE ").append(pic.getUri());
				if(set == 0) {
					receivedActual.add(pic);
				} else {
					rewardedActual.add(pic);
				}
				if(receivedActual.size() == 5) {
					set = 1;
				}
				if(receivedActual.size() == 5 && rewardedActual.size() == 5) {
					rewardedPictures = rewardedActual;
					return receivedActual;
				}
			}
		}
		// Fewer than five may be returned; downloadPhotos keeps them, and the worker later reports
		// an error when fewer than five were received.
		new StringBuilder().append(" return whatever you have photos: ").append(receivedActual.size());
		return receivedActual;
	}
	
	/**
	 * Stores only each picture's primary URI, which is the key selectPhotosToDownload checks.
	 */
	private void insertReceivedUrls(List<SmytPicture> pictures) { 
		DebugLog.log("Started: insertReceivedUrls");
		uploadedUrlStore = new PhotoDatabase(context);
		
		for(SmytPicture pic : pictures) {
			uploadedUrlStore.saveReceivedUrl(pic.getUri());
		}

		DebugLog.log("Stopped: insertReceivedUrls");
	}

	

	/**
	 * On an interrupted thread nothing is counted or retried. Otherwise failure 1 retries and
	 * failure 2 reports, so photo data gets two attempts in all.
	 */
	private void retryUploadPhotoData(Exception e) {
		if (!Thread.currentThread().isInterrupted()) {
			uploadDataAttempts++;
			new StringBuilder().append("Cannot upload photo data, try ").append(uploadDataAttempts).append("/").append(2);
			if (uploadDataAttempts >= 2) {
				reportError(e);
			} else {
				uploadPhotoData();
			}
		}
	}

	/**
	 * Two attempts in all: failure 1 calls downloadPhotos again on this same thread, and failure 2
	 * reports.
	 */
	private void retryPhotoDownload(Exception e) {
		downloadAttempts++;
		new StringBuilder().append("Cannot download photos , try ").append(downloadAttempts).append("/").append(2);
		if (downloadAttempts >= 2) {
			reportError(e);
		} else {
			downloadPhotos();
		}
	}

	/**
	 * Same flow as uploadFunnyPhoto, but for the normal file: its progress parts are reset by
	 * NormalUploadResetRunnable and marked by NormalUrlDoneRunnable, and a null URL is thrown in
	 * the same way.
	 */
	void uploadNormalPhoto(File normalPhotoFile) {

		if (cancelIfNeeded()) {
			return;
		}

		TalkingFriendsApplication.getInstance().getHandler()
				.post(new NormalUploadResetRunnable(this));

		// get upload URL
		try {
			normalUploadUrl = SmytApiClient.requestUploadUrl(context, "jpg");
		} catch (Exception e) {
			e.printStackTrace();
			retryNormalUpload(normalPhotoFile, e);
			return;
		}
		if (normalUploadUrl == null) {
			throw new NullPointerException(
					"Server returned null normal upload URL");
		}

		TalkingFriendsApplication.getInstance().getHandler()
				.post(new NormalUrlDoneRunnable(this));

		// upload photo file
		if (cancelIfNeeded()) {
			return;
		}

		try {

			String uploadUrl = normalUploadUrl.getUploadUrl();
			String filePartKey = normalUploadUrl.getFileParameterName();
			Map<String, String> mappedAdditionalParameters = normalUploadUrl
					.createMappedAdditionalParameters();

			UploadCallback normalUploadListener = new NormalUploadListener(this);

			normalUploader = new FileUploader(TalkingFriendsApplication.getInstance().getHandler());
			normalUploader.setFile(normalPhotoFile);
			normalUploader.setFilePartKey(filePartKey);
			normalUploader.setFileType("image/jpg");
			normalUploader.setServerUrl(uploadUrl);
			normalUploader.setParams(mappedAdditionalParameters);

			String resultNormalUpload = normalUploader.upload(normalUploadListener);
			if (resultNormalUpload == null) {
				retryNormalUpload(normalPhotoFile, new Exception());
				
			} 

		} catch (Exception e) {
			e.printStackTrace();
			retryNormalUpload(normalPhotoFile, e);
		}

	}

	/**
	 * Uses >= 2, so the normal file gets two attempts where the funny file gets three.
	 */
	private void retryNormalUpload(File normalPhotoFile, Exception e) {
		normalUploadAttempts++;
		new StringBuilder().append("Cannot upload normal file, try ").append(normalUploadAttempts).append("/").append(2);
		if (normalUploadAttempts >= 2) {
			reportError(e);
		} else {
			uploadNormalPhoto(normalPhotoFile);
		}
	}

	/**
	 * The body runs only once, guarded by isCancelled(). super.cancel() must come first, so that
	 * cancelIfNeeded() sees the cancellation and posts CancelRunnable. Then the current file
	 * uploaders are cancelled, the download thread is interrupted, and both pools are shut down
	 * with each pending future cancelled with interruption.
	 */
	@Override
	public final void cancel() {
		if (!isCancelled()) {
			super.cancel();
			cancelIfNeeded();
			
			if (funnyUploader != null) {
				funnyUploader.cancel();
			}
			if (normalUploader != null) {
				normalUploader.cancel();
			}
			if (downloadThread != null) {
				downloadThread.interrupt();
			}
			if (uploadExecutor != null) {
				uploadExecutor.shutdown();
				uploadExecutor = null;
				for(Future<?> f : uploadFutures) {
					f.cancel(true);
				}
				uploadFutures = null;
			}
			cancelPhotoDownloads();
		}
	}

	/**
	 * shutdown() stops new tasks from starting, and cancel(true) interrupts running ones; the pool
	 * and its list are created together in submitPhotoDownload and cleared together here.
	 */
	public final void cancelPhotoDownloads() {
		if (downloadExecutor != null) {
				downloadExecutor.shutdown();
				downloadExecutor = null;
				for(Future<?> f : photoDownloadFutures) {
					f.cancel(true);
				}
				photoDownloadFutures = null;
		}
	}
	
	/**
	 * Performs the same teardown that cancel() does inline; the worker calls it once every upload
	 * future has finished.
	 */
	public final void cancelPhotoUploads() {
		if (uploadExecutor != null) {
				uploadExecutor.shutdown();
				uploadExecutor = null;
				for(Future<?> f : uploadFutures) {
					f.cancel(true);
				}
				uploadFutures = null;
		}
	}


	public final List<SmytPicture> getReceivedPictures() {
		return receivedPictures;
	}

	// set on the UI thread once the upload flow has delivered its result
	private boolean finished;
	/**
	 * Set by handleReceivedPhotos, and left null when an error has already been delivered.
	 */
	private List<SmytPicture> photo;

	/**
	 * Runs on the UI thread. Combines the six parts into the weighted total and reports it only
	 * when it changed, unless cancelled or an error was already delivered.
	 */
	static void publishProgress(PhotoUploader uploader) {
		if (uploader.cancelIfNeeded() || uploader.cancelled2) {
			return;
		}
		int progress;
		if (uploader.funnyUrlProgress == 100 && uploader.normalUrlProgress == 100
				&& uploader.funnyFileProgress == 100 && uploader.normalFileProgress == 100
				&& uploader.rewardedProgress == 100 && uploader.receivedPhotosProgress == 100) {
			progress = 100;
		} else {
			// weighted sum out of 100: each URL and each file upload 10,
			// rewarded 20, received photos 40
			progress = (int) (uploader.funnyUrlProgress / 100.0 * 10)
					+ (int) (uploader.normalUrlProgress / 100.0 * 10)
					+ (int) (uploader.funnyFileProgress / 100.0 * 10)
					+ (int) (uploader.normalFileProgress / 100.0 * 10)
					+ (int) (uploader.rewardedProgress / 100.0 * 20)
					+ (int) (uploader.receivedPhotosProgress / 100.0 * 40);
		}
		// Worked example: both URLs at 100, funny file 55, normal file 0, rewarded 0 and received
		// 20 give 10 + 10 + 5 + 0 + 0 + 8 = 33, with each term truncated on its own (55 becomes
		// 5.5, then 5).
		if (uploader.lastProgress != progress) {
			uploader.uploadListener.onProgress(progress);
			uploader.lastProgress = progress;
		}
	}

	/**
	 * Runs on the UI thread once the worker has seen the received previews downloaded. The
	 * received pictures become the result of this upload, unless an error was delivered.
	 */
	static void handleReceivedPhotos(PhotoUploader uploader) {
		if (!uploader.cancelled2) {
			uploader.photo = uploader.receivedPictures;
		}
	}

	/**
	 * Sets finished regardless of cancelled2.
	 */
	static void onUploadFinished(PhotoUploader uploader) {
		uploader.finished = true;
	}

	/**
	 * The received pictures of a successful upload, or null before that.
	 */
	public final List<SmytPicture> getPhoto() {
		return photo;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final List<SmytPicture> getRewardedPictures() {
		return rewardedPictures;
	}

	/**
	 * Blocks the calling thread on the network. Selection here excludes duplicates, so it can
	 * return fewer than five; in that case nothing is downloaded and null is returned. With five
	 * it waits for the previews and throws if any of them failed.
	 */
	public final List<SmytPicture> fetchRewardedPictures() {
		List<SmytPicture> returnVal = null;
		List<SmytPicture> pictures = SmytApiClient.getPhotos(TalkingFriendsApplication.getInstance());
		returnVal = pictures == null ? null : selectPhotosToDownload(pictures, false);
		if(returnVal == null || returnVal.size() < 5) {
			returnVal = null;
		} else { 
			downloadRewardedPhotos(returnVal);
		}
		return returnVal;
	}

	/**
	 * Uses the second set chosen during downloadPhotos; with fewer than five it downloads nothing
	 * and returns null.
	 */
	public final List<SmytPicture> loadRewardedPictures() {
		List<SmytPicture> returnVal = null;
		if(rewardedPictures != null && rewardedPictures.size() >= 5) {
			downloadRewardedPhotos(rewardedPictures);
			returnVal = rewardedPictures;
		}
		return returnVal;
	}

	/**
	 * Written by the rewarded-photos thread and by failing PhotoDownloadTasks, and read by callers
	 * checking whether the load is done.
	 */
	private volatile boolean rewardedPhotosLoaded;
	private Thread rewardedPhotosThread;

	public final synchronized boolean isRewardedPhotosLoaded() {
		return rewardedPhotosLoaded;
	}

	public final synchronized void setRewardedPhotosLoaded(boolean rewardedPhotosLoaded) {
		this.rewardedPhotosLoaded = rewardedPhotosLoaded;
	}
	
	/**
	 * Interrupts and then joins any earlier rewarded thread, so the caller blocks until that
	 * thread ends. The loaded flag is cleared before the new thread starts, so a true left over
	 * from the earlier load is not seen.
	 */
	public final void startRewardedPhotoLoad() {
		RewardedPhotosLoadRunnable rewardedPhotosLoadRunnable = new RewardedPhotosLoadRunnable(this);
		if (rewardedPhotosThread != null) {
			rewardedPhotosThread.interrupt();
			try {
				rewardedPhotosThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		rewardedPhotosThread = new Thread(rewardedPhotosLoadRunnable, getClass().getSimpleName());
		setRewardedPhotosLoaded(false);
		rewardedPhotosThread.start();
	}

	/**
	 * True only while the current rewarded thread is still running.
	 */
	public final boolean isRewardedPhotosLoading() {
		return rewardedPhotosThread != null && rewardedPhotosThread.isAlive();
	}

	public final boolean isReceivedPhotosReady() {
		return receivedPhotosReady;
	}

	/**
	 * Volatile because it is written on the download thread and on download-pool threads and read
	 * by the upload worker.
	 */
	volatile boolean receivedPhotosReady;
	public final void resetReceivedPhotosReady(boolean value) {
		receivedPhotosReady = false;
	}

	/**
	 * Called by PhotoDownloadTask on failure; downloadRewardedPhotos reads the flag after all its
	 * futures complete.
	 */
	public final void markRewardedDownloadFailed(boolean value) {
		rewardedDownloadFailed = true;
	}



}
