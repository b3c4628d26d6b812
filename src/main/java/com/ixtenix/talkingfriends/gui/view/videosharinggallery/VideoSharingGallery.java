/*
 * Shows a three-tab video gallery (top, new and the user's rated list) inside a host container,
 * and builds a row for each position of the current list in getItemView. showViewInternal inflates
 * the layout, creates the three ListViews and selects tab 0. selectTab points the shared listView
 * and videoObjects fields at the chosen list, and getItemView reads both. Row buttons call back
 * into rateThumbsUp, rateThumbsDown and reportVideo, which update GalleryListManager lists and
 * collect per-video rating entries in rateStates. hideViewInternal tears the views down and queues
 * a CacheCleanupTask that saves lists, prunes cached thumbnails and posts rateStates to the
 * server, merging them back if sending fails.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.funnetworks.ReportUrlBuilder;
import com.ixtenix.funnetworks.ui.ShowHideView;
import com.ixtenix.funnetworks.util.HandlerQueue;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.funnetworks.util.IntentLauncher;
import com.google.gson.Gson;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.GalleryLoader;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import org.apache.http.HttpResponse;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

/**
 * 
 * Gallery of shared videos with top, new and liked lists.
 * 
 */
public class VideoSharingGallery extends ShowHideView {
	public static final String CLASS_NAME = VideoSharingGallery.class.getName();
	/**
	 * Thumbnail cache directory; each cached file is named by a video id, which getItemView uses
	 * to find files and cleanupCache uses to decide what to delete.
	 */
	private static String CACHE_DIR = TalkingFriendsApplication.getAppDirPath()
			+ "files/cache/";

	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Id of the host ViewGroup in the activity; the gallery layout is inflated into it on show and
	 * removed from it on hide.
	 */
	private int containerId;

	/**
	 * Created empty in the constructor and exposed through getFlags.
	 */
	private Hashtable<String, Boolean> prefFlags;

	/**
	 * Row whose rating controls are currently shown; updateHighlight moves the highlight from this
	 * row to pendingView.
	 */
	protected View highlightedView;
	/**
	 * Row chosen to be highlighted next; showPromoDialog also reads its video from this row's tag.
	 */
	protected View pendingView;

	/**
	 * Created on the first hide and the same instance is queued again on each later hide.
	 */
	private Runnable cleanupTask;

	/**
	 * Reset to zero on each show and turned into an analytics bucket label on hide.
	 */
	protected int viewedCount;
	/**
	 * Created as a GalleryBackHandler on the first show and kept afterwards; it gets onShow and
	 * onHide calls around each session.
	 */
	GalleryLoader loader;
	/**
	 * Set by setVideos to the GalleryListManager list of the selected tab; getItemView builds rows
	 * from it and reportVideo removes from it.
	 */
	protected List<VideoSharingGalleryObject> videoObjects;
	/**
	 * Thumbnail views of recently built rows, capped in getItemView and replaced with an empty
	 * list on hide.
	 */
	protected LinkedList<ImageView> recycledThumbs = new LinkedList<ImageView>();
	/**
	 * Pending rating entries keyed by video id; reportEvents swaps the table out to send it, and
	 * failed sends are merged back.
	 */
	protected Hashtable<String, GalleryEntry> rateStates = new Hashtable<String, GalleryEntry>();
	/**
	 * Last dialog shown by the gallery or by one of its listeners.
	 */
	AlertDialog alertDialog;
	/**
	 * When true, a missing YouTube app brings up a prompt before the web page is opened; the flag
	 * is cleared after one prompt.
	 */
	private static boolean showYoutubeFallback = false;

	/**
	 * Host proxy fetched once in the constructor; dialog bookkeeping and the prefs name go through
	 * it.
	 */
	MainProxy mainProxy;
	/**
	 * Shared static formatter for video durations; its pattern and time zone are set in the static
	 * block below.
	 */
	private static SimpleDateFormat timeFormat = (SimpleDateFormat) DateFormat
			.getTimeInstance();
	/**
	 * Default-locale number format, used for view counts.
	 */
	private static DecimalFormat viewCountFormat = new DecimalFormat();
	/**
	 * Selected tab, 0 top, 1 new, 2 the user's list; it is passed to the thumbnail runnables
	 * created in getItemView.
	 */
	private int currentTab;
	private ListView topList;
	private ListView newList;
	private ListView myList;

	static {
		// Minutes and seconds only, in UTC, so a millisecond count formats as elapsed time without
		// the device's zone offset, e.g. 75000 gives 1:15.
		timeFormat.applyPattern("m:ss");
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/*
	 * ------------------------------------------------------ Constructor
	 * ------------------------------------------------------
	 */

	public VideoSharingGallery(Activity activity, int containerId) {
		super();

		this.activity = activity;
		this.containerId = containerId;

		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		activity.getSharedPreferences("prefs", 0);

		prefFlags = new Hashtable<String, Boolean>();

		viewedCount = 0;

		// Host proxy fetched once; all later dialog calls go through it.
		mainProxy = TalkingFriendsApplication.getMainActivity();

		// Loads all gallery lists up front; the cleanup task queued on hide saves them again with
		// saveAll.
		GalleryListManager.getInstance().loadAll();
	}

	/**
	 * ListView of the selected tab. createListView assigns it as a side effect and selectTab
	 * overwrites it; it is null before the first show and after each hide.
	 */
	protected ListView listView;

	/**
	 * Sets up one of the three ListViews in the inflated layout with fast scrolling, a
	 * ThumbnailRecycler and its own GalleryAdapter. It also assigns the shared listView field, so
	 * mainView must already be inflated, and after the three calls in showViewInternal the field
	 * holds the last list until selectTab resets it.
	 */
	private ListView createListView(int resId) {
		listView = (ListView) mainView.findViewById(resId);
		listView.setFastScrollEnabled(true);
		listView.setSmoothScrollbarEnabled(true);
		listView.setRecyclerListener(new ThumbnailRecycler(this));
		GalleryAdapter adapter = new GalleryAdapter(this);
		listView.setAdapter(adapter);
		return listView;
	}

	/**
	 * Builds a new row view for a position of videoObjects, with no view reuse. When the gallery
	 * has no list yet it returns a blank View. When the position is past the end of the current
	 * list it also returns a blank View and invalidates the list so its rows are rebuilt. It is
	 * synchronized on the gallery, like hideViewInternal, so a row is not built while the gallery
	 * is being torn down.
	 */
	protected final synchronized View getItemView(int position) {
		View view;
		if (listView == null) {
			view = new View(activity);
		} else if (videoObjects == null || position >= videoObjects.size()) {
			listView.invalidateViews();
			view = new View(activity);
		} else {

			VideoSharingGalleryObject videoObject = videoObjects.get(position);

			view = inflater.inflate(R.layout.video_sharing_gallery_object, null);
			ImageView thumbnail = (ImageView) view
					.findViewById(R.id.videoGalleryObjectThumbnail);

			// The thumbnail starts empty; filling it is left to the runnable queued below.
			thumbnail.setImageDrawable(null);
			videoObject.setVisible(true);

			view.setTag(videoObject);
			// Drawing caches are turned off for both the row and its thumbnail, so no cached
			// bitmap copy is kept per row.
			view.setDrawingCacheEnabled(false);
			view.setWillNotCacheDrawing(true);
			thumbnail.setDrawingCacheEnabled(false);
			thumbnail.setWillNotCacheDrawing(true);

			// The cache file name is the video id, the same key cleanupCache keeps.
			String path = CACHE_DIR + videoObject.getVideoId();

			// A missing file queues a load runnable; an existing file queues a status runnable
			// with its path. Both use enqueueFront, while the impression tracker below uses plain
			// enqueue.
			if (!CommonUtils.hasFile(path)) {
				ThumbnailLoadRunnable runnable = new ThumbnailLoadRunnable(
						this, view, videoObject, thumbnail, currentTab);
				HandlerQueue.getInstance().enqueueFront(runnable);
			} else {
				ThumbnailStatusRunnable tsRunnable = new ThumbnailStatusRunnable(
						this, view, videoObject, path, thumbnail, currentTab);
				HandlerQueue.getInstance().enqueueFront(tsRunnable);
			}

			// The impression is reported at most once per object, and only when the URL is
			// non-null and non-empty. The shown flag is set afterwards even when no URL existed,
			// so a URL added later to the same object is never reported.
			if (!videoObject.isImpressionShown()
					&& videoObject.getImpUrl() != null
					&& !videoObject.getImpUrl().equals("")) {
				ImpressionTracker tracker = new ImpressionTracker(this,
						videoObject);
				HandlerQueue.getInstance().enqueue(tracker);
			}

			videoObject.setImpressionShown(true);

			View thumbnailLayout = view
					.findViewById(R.id.videoGalleryThumbnailProgressBar);
			Animation thumbProgressAnim = AnimationUtils.loadAnimation(
					activity, R.anim.net_loading_icon_fade_in);
			thumbnailLayout.setAnimation(thumbProgressAnim);

			((TextView) view.findViewById(R.id.videoGalleryObjectTitle))
					.setText(videoObject.getTitle());
			((TextView) view.findViewById(R.id.videoGalleryObjectDescription))
					.setText(videoObject.getDescription());

			// Up-vote percentage, truncated for display: 3 up and 1 down gives 300 / 4 = 75.0,
			// shown as 75%. With no votes it stays 0, the count and icon keep their layout
			// visibility, and the text is still set to 0%.
			double thumbsUpPercent = 0;
			int state = videoObject.getThumbsUpCount()
					+ videoObject.getThumbsDownCount();

			if (state > 0) {
				thumbsUpPercent = (((double) videoObject.getThumbsUpCount()) * 100)
						/ state;
				view.findViewById(R.id.videoGalleryObjectThumbUpCount)
						.setVisibility(View.VISIBLE);
				view.findViewById(R.id.videoGalleryObjectThumbUpIcon)
						.setVisibility(View.VISIBLE);
			}

			((TextView) view.findViewById(R.id.videoGalleryObjectThumbUpCount))
					.setText(((int) thumbsUpPercent) + "%");

			// The view count appears only when positive; it is formatted and then inserted into
			// the views string resource.
			if (videoObject.getViewCount() > 0) {
				String res = viewCountFormat.format(videoObject.getViewCount());
				String text = String.format(activity.getString(R.string.views),
						res);

				((TextView) view
						.findViewById(R.id.videoGalleryObjectViewsCount))
						.setText(text);
				view.findViewById(R.id.videoGalleryObjectViewsCount)
						.setVisibility(View.VISIBLE);
			}

			// The author label is shown only for a non-null, non-empty author; equalsIgnoreCase
			// against "" is just an emptiness test.
			String author = videoObject.getAuthor();
			if (author != null && (!author.equalsIgnoreCase(""))) {
				((TextView) view.findViewById(R.id.videoGalleryObjectAuthor))
						.setText(author);
				view.findViewById(R.id.videoGalleryObjectAuthor)
						.setVisibility(View.VISIBLE);
			}
			// Duration is in seconds and is scaled to milliseconds for the formatter, so 75
			// becomes 75000 and prints as 1:15. A zero duration leaves the label at its layout
			// visibility.
			String time = timeFormat.format(videoObject.getDuration() * 1000);
			if (time != null && videoObject.getDuration() != 0) {
				((TextView) view.findViewById(R.id.videoGalleryObjectDuration))
						.setText(time);
				view.findViewById(R.id.videoGalleryObjectDuration)
						.setVisibility(View.VISIBLE);
			}
			// Each row gets new listeners bound to its own video object, so taps and ratings act
			// on the video the row was built for.
			view.setOnClickListener(new ThumbnailClickListener(this,
					videoObject));

			ImageView rateUp = (ImageView) view
					.findViewById(R.id.videoGalleryObjectButtonRateUp);
			rateUp.setOnTouchListener(new RateUpTouchListener(this,
					videoObject));

			ImageView rateDown = (ImageView) view
					.findViewById(R.id.videoGalleryObjectButtonRateDown);
			rateDown.setOnTouchListener(new RateDownTouchListener(this,
					videoObject));

			ImageView report = (ImageView) view
					.findViewById(R.id.videoGalleryObjectButtonReport);
			report.setOnTouchListener(new ReportTouchListener(this, videoObject));

			// Keeps at most the list's child count plus one thumbnails by dropping the oldest
			// before adding: with 6 children and 7 stored, the first is removed and the new one
			// added, leaving 7.
			if (recycledThumbs.size() >= listView.getChildCount() + 1) {
				recycledThumbs.removeFirst();
			}
			recycledThumbs.add((ImageView) view
					.findViewById(R.id.videoGalleryObjectThumbnail));
		}

		return view;
	}

	/*
	 * ------------------------------------------------------ Abstract methods
	 * implementations ------------------------------------------------------
	 */
	@Override
	protected boolean showViewInternal() {
		// Inflates the gallery into the host container and returns true. It returns false with
		// nothing changed when dialog -9 exists or the container already has children.
		boolean retVal;

		// Don't show the gallery while dialog -9 is present
		if (mainProxy.createDialog(-9) != null) {
			return false;
		}

		// The container's child count guards against inflating twice; hideViewInternal empties it
		// so the next show can go ahead.
		ViewGroup videoGallery = (ViewGroup) activity.findViewById(containerId);

		if (videoGallery.getChildCount() > 0) {
			// Avoid showing the gallery twice.
			retVal = false;

		} else {
			// Because a root is passed, inflate attaches the layout to the container and returns
			// the container itself, so mainView is the host ViewGroup.
			mainView = activity.getLayoutInflater().inflate(
					R.layout.video_sharing_gallery, videoGallery);

			ImageView top = (ImageView) mainView
					.findViewById(R.id.videoGalleryTopButton);
			top.setOnTouchListener(new TopTabTouchListener(this));
			ImageView news = (ImageView) mainView
					.findViewById(R.id.videoGalleryNewButton);
			news.setOnTouchListener(new GalleryPressListener1(this));
			ImageView myList = (ImageView) mainView
					.findViewById(R.id.videoGalleryThumbsUpImageButton);
			myList.setOnTouchListener(new GalleryPressListener2(this));
			ImageView closeButton = (ImageView) mainView
					.findViewById(R.id.videoGalleryCloseButton);
			closeButton.setOnTouchListener(new GalleryTouchListener(this));

			// The loader survives hides; it is only created on the first show.
			if (loader == null) {
				loader = new GalleryBackHandler(this);
			}
			// All three lists are rebuilt on every show. Each call overwrites listView, and
			// selectTab then points it at the top list.
			topList = createListView(R.id.topVideoList);
			newList = createListView(R.id.newVideoList);
			this.myList = createListView(R.id.myVideoList);
			loader.onShow();

			// Every show starts on the top tab.
			currentTab = 0;
			selectTab(currentTab);
			listView.invalidateViews();

			mainView.setVisibility(View.VISIBLE);

			videoGallery.setVisibility(View.VISIBLE);

			// The views counter restarts on each show, so the analytics bucket on hide covers a
			// single session.
			viewedCount = 0;

			// Paired with endTimedEvent in hideViewInternal.
			Analytics.logTimedEvent("VideoGallery", new Object[0]);

			retVal = true;
		}

		return retVal;
	}

	/**
	 * Tears the gallery down: it logs analytics, empties the host container, drops view references
	 * and queues background cleanup, then returns true. Every view reference it clears is rebuilt
	 * on the next show.
	 */
	@Override
	protected synchronized boolean hideViewInternal() {
		// Buckets viewedCount into a label: 0 or less gives "0", 1 to 4 give "1-5", 5 to 14 give
		// "5-15", 15 to 49 give "15-50", and 50 or more gives ">50"; e.g. 12 lands in "5-15".
		Analytics
				.logEvent("VideoGallery",
						"views",
						viewedCount <= 0 ? "0" : viewedCount < 5 ? "1-5"
								: viewedCount < 15 ? "5-15" : viewedCount < 50 ? "15-50"
										: ">50");

		Analytics.endTimedEvent("VideoGallery");

		// Hide everything
		mainView.setVisibility(View.GONE);

		// Removing all children lets the next showViewInternal pass its empty-container check.
		ViewGroup videoGallery = (ViewGroup) activity.findViewById(containerId);
		videoGallery.setOnTouchListener(null);

		videoGallery.setVisibility(View.GONE);
		if (videoGallery.getChildCount() > 0) {
			videoGallery.removeAllViews();
		}

		// With listView null, getItemView returns blank placeholders until the next show.
		mainView = null;
		listView = null;
		// Save lists, clean up cache and report events in the background
		if (cleanupTask == null) {
			// A single task instance is reused and runs on the HandlerQueue after teardown.
			cleanupTask = new CacheCleanupTask(this);
		}
		HandlerQueue.getInstance().enqueue(cleanupTask);

		loader.onHide();
		topList = null;
		newList = null;
		myList = null;

		// A fresh list lets go of thumbnails from the removed rows, and the highlight state is
		// cleared because those rows no longer exist.
		recycledThumbs = new LinkedList<ImageView>();
		highlightedView = null;
		pendingView = null;
		return true;
	}

	/**
	 * Tries the YouTube app URI first with request code 93845. If startActivityForResult throws,
	 * for example when no activity handles the URI, it either shows a one-time prompt or goes
	 * straight to the mobile web page.
	 */
	public final void openYoutube(String videoId) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("vnd.youtube:" + videoId));
		try {
			activity.startActivityForResult(intent, 93845);
		} catch (Exception ex) {
			if (showYoutubeFallback) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(activity
						.getString(R.string.video_gallery_no_youtube_app));
				builder.setPositiveButton(
						activity.getString(R.string.yes),
						new YoutubeOpenListener(this, videoId));
				builder.setNegativeButton(
						activity.getString(R.string.no),
						new YoutubeCancelListener(this));

				alertDialog = builder.show();
				// After one prompt the flag stays false, so later failures go directly to
				// openYoutubeWeb.
				showYoutubeFallback = false;
			} else {
				openYoutubeWeb(videoId);
			}
		}
	}

	/**
	 * Opens the mobile YouTube watch page for the id, using the same request code as openYoutube.
	 */
	public final void openYoutubeWeb(String videoId) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://m.youtube.com/watch?v=" + videoId));
		activity.startActivityForResult(intent, 93845);
	}

	/**
	 * Opens a URL through IntentLauncher with request code 6548. URLs that contain the given
	 * marker hide the gallery first. url must be non-null, since contains is called on it.
	 */
	public final void openUrl(String url) {
		if (url.contains("o7wardrobe")) {
			hideView();
		}
		IntentLauncher.openUriForResult(activity, Uri.parse(url), 6548);

	}

	/**
	 * Moves the highlight. The old row gets its rating layout hidden and a black background. Then
	 * pendingView, if set, becomes highlightedView, with the rating layout shown and a 0xFF1F3C4C
	 * background. If pendingView is null the old row loses its styling, but highlightedView still
	 * points at it.
	 */
	public final void updateHighlight() {
		if (highlightedView != null) {
			highlightedView.findViewById(
					R.id.videoGalleryObjectRateVideoLayout).setVisibility(
					View.GONE);
			highlightedView.setBackgroundColor(Color.BLACK);
		}

		if (pendingView != null) {
			highlightedView = pendingView;
			highlightedView.findViewById(
					R.id.videoGalleryObjectRateVideoLayout).setVisibility(
					View.VISIBLE);
			highlightedView.setBackgroundColor(0xFF1F3C4C);
		}
	}

	/**
	 * Builds a yes/no promo dialog for the pending row's video. Nothing happens when child mode is
	 * on in the host prefs, no row is pending, or the video lacks a promo URL or promo text. The
	 * dialog is created but not shown here; it is handed to mainProxy.createDialogAt under id -12,
	 * the same id all three listeners report back with.
	 */
	public final void showPromoDialog() {
		
		SharedPreferences prefs = activity.getSharedPreferences(this.mainProxy.getPrefsName(), 0);
		boolean childMode = prefs.getBoolean("childMode", false);
		if (!childMode && pendingView != null) {
			// The row's tag is the video object set in getItemView.
			VideoSharingGalleryObject video = (VideoSharingGalleryObject) pendingView.getTag();
			if (video.getPromoUrl() == null || video.getPromoText() == null) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(video.getPromoText());
			builder.setPositiveButton(activity.getString(R.string.yes),
					new PromoConfirmListener(this, video));
			builder.setNegativeButton(activity.getString(R.string.no),
					new PromoCancelListener(this));
			builder.setOnCancelListener(new PromoDismissListener(this));
			alertDialog = builder.create();
			mainProxy.createDialogAt(-12, alertDialog);
		}
	}

	/**
	 * Switches tabs: 0 top, 1 new, 2 the user's list. Each case points listView at that tab's
	 * ListView before calling setVideos, because setVideos invalidates listView. It then styles
	 * the tab headers and shows only the selected list. Any other value only updates currentTab.
	 * The gallery must be shown, since mainView and the three lists are used.
	 */
	protected final void selectTab(int tab) {
		currentTab = tab;
		switch (currentTab) {
		case 0:
			listView = topList;
			setVideos(GalleryListManager.getInstance().getTopList());
			((TextView) mainView.findViewById(R.id.videoGalleryTopButtonText))
					.setTextColor(Color.WHITE);
			mainView.findViewById(R.id.videoGalleryTopButtonHover)
					.setVisibility(View.VISIBLE);
			((TextView) mainView.findViewById(R.id.videoGalleryNewButtonText))
					.setTextColor(0xFF333333);
			mainView.findViewById(R.id.videoGalleryNewButtonHover)
					.setVisibility(View.GONE);
			mainView.findViewById(R.id.videoGalleryThumbsUpImageButtonHover)
					.setVisibility(View.GONE);

			topList.setVisibility(View.VISIBLE);
			newList.setVisibility(View.GONE);
			myList.setVisibility(View.GONE);
			break;
		case 1:
			listView = newList;
			setVideos(GalleryListManager.getInstance().getNewList());
			((TextView) mainView.findViewById(R.id.videoGalleryTopButtonText))
					.setTextColor(0xFF333333);
			mainView.findViewById(R.id.videoGalleryTopButtonHover)
					.setVisibility(View.GONE);
			((TextView) mainView.findViewById(R.id.videoGalleryNewButtonText))
					.setTextColor(Color.WHITE);
			mainView.findViewById(R.id.videoGalleryNewButtonHover)
					.setVisibility(View.VISIBLE);
			mainView.findViewById(R.id.videoGalleryThumbsUpImageButtonHover)
					.setVisibility(View.GONE);

			topList.setVisibility(View.GONE);
			newList.setVisibility(View.VISIBLE);
			myList.setVisibility(View.GONE);
			break;
		case 2:
			listView = myList;
			setVideos(GalleryListManager.getInstance().getMyList());
			((TextView) mainView.findViewById(R.id.videoGalleryTopButtonText))
					.setTextColor(0xFF333333);
			mainView.findViewById(R.id.videoGalleryTopButtonHover)
					.setVisibility(View.GONE);
			((TextView) mainView.findViewById(R.id.videoGalleryNewButtonText))
					.setTextColor(0xFF333333);
			mainView.findViewById(R.id.videoGalleryNewButtonHover)
					.setVisibility(View.GONE);
			mainView.findViewById(R.id.videoGalleryThumbsUpImageButtonHover)
					.setVisibility(View.VISIBLE);

			topList.setVisibility(View.GONE);
			newList.setVisibility(View.GONE);
			myList.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Swaps the displayed list only when a different list object is passed: it collapses the
	 * highlighted row's rating layout, forgets the highlight and invalidates listView so rows
	 * rebuild. Passing the same list object does nothing, even if its contents changed.
	 */
	private void setVideos(List<VideoSharingGalleryObject> objects) {
		if (videoObjects != objects) {
			if (highlightedView != null) {
				highlightedView.findViewById(
						R.id.videoGalleryObjectRateVideoLayout).setVisibility(
						View.GONE);
			}
			highlightedView = null;
			videoObjects = objects;
			listView.invalidateViews();
		}
	}

	/**
	 * Records an up-vote. It updates the video's own rating, then creates or updates its entry in
	 * rateStates for the next report, then refreshes the list. It adds the video to the user's
	 * list unless an entry with the same id, compared ignoring case, is already there. listView
	 * must be non-null.
	 */
	protected final void rateThumbsUp(VideoSharingGalleryObject video) {
		Analytics.logEvent("VideoGalleryFlags", "flags", "up");
		video.rateThumbsUp();
		GalleryEntry state = rateStates.get(video.getVideoId());
		if (state == null) {
			state = new GalleryEntry(video.getVideoId(), true, false, false);
			rateStates.put(video.getVideoId(), state);
		} else {
			state.markThumbsUp();
		}
		listView.invalidateViews();

		List<VideoSharingGalleryObject> userList = GalleryListManager
				.getInstance().getMyList();

		for (VideoSharingGalleryObject obj : userList) {
			if (obj.getVideoId().equalsIgnoreCase(video.getVideoId())) {
				return;
			}
		}
		GalleryListManager.getInstance().addToMyList(video);
	}

	/**
	 * Records a down-vote and takes the video off the user's list, first with List.remove and then
	 * by the first entry whose id matches ignoring case. It then creates or updates the video's
	 * rateStates entry and refreshes the list.
	 */
	protected final void rateThumbsDown(VideoSharingGalleryObject video) {
		Analytics.logEvent("VideoGalleryFlags", "flags", "down");
		video.rateThumbsDown();

		List<VideoSharingGalleryObject> userList = GalleryListManager
				.getInstance().getMyList();
		userList.remove(video);
		removeFromList(video, userList);
		GalleryEntry state = rateStates.get(video.getVideoId());
		if (state == null) {
			state = new GalleryEntry(video.getVideoId(), false, true, false);
			rateStates.put(video.getVideoId(), state);
		} else {
			state.markThumbsDown();
		}
		listView.invalidateViews();
	}

	/**
	 * Blacklists the video's id, drops it from the displayed list, refreshes that list and queues
	 * a GalleryAddRunnable for the video. The gallery must be shown, since listView is used.
	 */
	protected final void reportVideo(VideoSharingGalleryObject video) {
		Analytics.logEvent("VideoGalleryFlags", "flags", "offensive");

		GalleryListManager.getInstance().addToBlacklist(video.getVideoId());
		videoObjects.remove(video);

		listView.invalidateViews();

		GalleryAddRunnable runnable = new GalleryAddRunnable(this, video);
		HandlerQueue.getInstance().enqueue(runnable);
	}

	/**
	 * Removes only the first entry whose id equals the video's id ignoring case; a list with no
	 * match is left unchanged.
	 */
	protected static void removeFromList(VideoSharingGalleryObject video,
			List<VideoSharingGalleryObject> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getVideoId().equalsIgnoreCase(video.getVideoId())) {
				list.remove(i);
				return;
			}
		}
	}

	/**
	 * Sends the pending rating entries as JSON, signed with SHA-1, through HttpUtil.sendRequest.
	 * An empty table still produces a request, with an empty array.
	 */
	protected final void reportEvents() {
		String deviceId = CommonUtils.getDeviceId(activity);
		String timestamp = "" + System.currentTimeMillis();
		// rateStates is replaced with a fresh table before sending, so ratings made during the
		// request go into the new table and are not lost when the old one is dropped.
		Hashtable<String, GalleryEntry> sentStates = rateStates;
		rateStates = new Hashtable<String, GalleryEntry>();
		GalleryEntry[] payloadArray;
		synchronized (sentStates) {
		payloadArray = new GalleryEntry[sentStates.size()];
		Iterator<GalleryEntry> iterator = sentStates.values().iterator();
		int i = 0;
		while (iterator.hasNext()) {
			payloadArray[i] = iterator.next();
			i++;
		}
		}
		ReportPayload payloadOBJ = new ReportPayload(payloadArray);
		Gson gson = new Gson();
		String payload = gson.toJson(payloadOBJ);
		// The signature input is the literal source name, the device id, the timestamp, the JSON
		// payload and a fixed salt string, in that order; the same timestamp and device id are
		// also sent as query parameters.
		StringBuilder sigBuilder = new StringBuilder();
		sigBuilder.append("YouTube");
		sigBuilder.append(deviceId);
		sigBuilder.append(timestamp);
		sigBuilder.append(payload);
		sigBuilder.append("<signature-salt>");
		String sig = CommonUtils.sha1(sigBuilder.toString());
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme("http");
		uriBuilder.authority(ReportUrlBuilder
				.getApps2Host(activity));
		uriBuilder.path("rest/talkingFriends/v1/video/report-event/" + "YouTube" + "/");
		uriBuilder.appendQueryParameter("did", deviceId);
		uriBuilder.appendQueryParameter("timestamp", timestamp);
		uriBuilder.appendQueryParameter("sig", sig);

		// A non-200 status or any exception, including a null response, merges the sent entries
		// back so they go out with the next report.
		try {
			String url = uriBuilder.build().toString();
			url = ReportUrlBuilder.applyApps2Host(url,
					activity);
			HttpResponse response = HttpUtil.sendRequest(url, payload, false,
					ReportUrlBuilder.getTrackingId());
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				restoreRateStates(sentStates);
			}
		} catch (Exception e) {
			e.printStackTrace();
			restoreRateStates(sentStates);
		}
	}

	/**
	 * Merges sent entries back into the current table, keeping any entry already recorded for the
	 * same id because it is newer. It locks the old table first, then the current one.
	 */
	private void restoreRateStates(Hashtable<String, GalleryEntry> sentStates) {
		Hashtable<String, GalleryEntry> current = rateStates;
		synchronized (sentStates) {
			synchronized (current) {
				for (String key : sentStates.keySet()) {
					if (!current.containsKey(key)) {
						current.put(key, sentStates.get(key));
					}
				}
			}
		}
	}

	/**
	 * Deletes every cache file whose name is not a video id in the top, new or user list. It
	 * returns quietly when listFiles gives null, as it does for a missing or unreadable directory.
	 */
	protected static void cleanupCache() {
		File cache = new File(CACHE_DIR);
		File[] files = cache.listFiles();
		if (files == null) {
			return;
		}

		HashSet<String> videoIds = new HashSet<String>();

		collectVideoIds(GalleryListManager.getInstance().getTopList(), videoIds);
		collectVideoIds(GalleryListManager.getInstance().getNewList(), videoIds);
		collectVideoIds(GalleryListManager.getInstance().getMyList(), videoIds);
		for (File file : files) {
			if (!videoIds.contains(file.getName())) {
				file.delete();
			}
		}
	}

	/**
	 * Reads each list while holding its lock, so code that also synchronizes on that list cannot
	 * change it mid-iteration.
	 */
	private static void collectVideoIds(List<VideoSharingGalleryObject> videos,
			HashSet<String> videoIds) {
		synchronized (videos) {
			for (VideoSharingGalleryObject video : videos) {
				videoIds.add(video.getVideoId());
			}
		}
	}

	/**
	 * Posts a FadeInRunnable to the view, so the work runs on the UI thread even when this is
	 * called from a background thread.
	 */
	protected static void resetImage(ImageView view) {
		view.post(new FadeInRunnable(view));
	}

	/**
	 * Posts a RemoveItemRunnable for the row to the UI thread, carrying the tab id it was given.
	 */
	protected final void bindThumbnail(VideoSharingGalleryObject videoObject,
			View view, int tabId) {
		view.post(new RemoveItemRunnable(this, tabId, videoObject, view));
	}

	/**
	 * Posts the bitmap to the thumbnail's UI thread through a ShowBitmapRunnable instead of
	 * setting it directly.
	 */
	protected final void setThumbnail(ImageView thumbnail, Bitmap bitmap) {
		thumbnail.post(new ShowBitmapRunnable(this, thumbnail, bitmap));
	}

	/*
	 * ------------------------------------------------------ Getters
	 * ----------------------------------------------------------
	 */
	public static String getCacheDir() {
		return CACHE_DIR;
	}

	public final Activity getActivity() {
		return activity;
	}

	public final Hashtable<String, Boolean> getFlags() {
		return prefFlags;
	}

	/**
	 * This and the next two getters return null while the gallery is hidden, because
	 * hideViewInternal clears the lists.
	 */
	public final ListView getMyList() {
		return myList;
	}

	public final ListView getNewList() {
		return newList;
	}

	public final ListView getTopList() {
		return topList;
	}

}
