/*
 * Builds, runs and tears down the recorder's share menu inside a container view. showViewInternal
 * inflates the layout, creates the sub-menu views and an ACTION_SEND video intent, then adds one
 * button per configured share target that is either an app resolving that intent or a known
 * internal ID. Button listeners call the on*Clicked handlers, which log analytics, choose
 * currentMenu and call shareVideo; shareVideo swaps the share list for the progress view and
 * either converts the recording or passes the existing output straight to the callback.
 * onBackPressed unwinds the progress view, then a sub-menu, then the menu, and hideViewInternal
 * nulls the views, so methods that touch views need the menu shown.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.funnetworks.util.BitmapLoader;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.funnetworks.util.TextBitmap;
import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.common.MediaScanConnection;
import com.ixtenix.engine.GameEngine;
import com.ixtenix.engine.audio.AudioThread;
import com.ixtenix.sharing.RenRenUpload;
import com.ixtenix.sharing.YouTubeUpload;
import com.ixtenix.sharing.convert.ConversionCallback;
import com.ixtenix.sharing.convert.MediaConverter;
import com.ixtenix.sharing.facebook.FacebookUpload;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.GalleryLoader;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.activity.AnimationPlayer;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.gui.ImageButtonGenerator;
import com.ixtenix.talkingfriends.gui.view.sharinglist.SharingTargetConfig;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Registered with the data manager for event type -1 only while shown, and onEvent reacts to that
 * type alone.
 */
public final class RecorderMenu extends RecorderMenuBaseView implements EventListener 
{
	Activity activity;

	/**
	 * Host view group: the inflated layout is attached here, and showViewInternal does nothing
	 * while it already has children.
	 */
	private int containerId;
	
	protected MainProxy mainProxy;
	
	private LinearLayout buttonsLayout;
	private LinearLayout buttonsLayoutLeft;
	private LinearLayout buttonsLayoutRight;
	
	/**
	 * Pixel height for the rendered share title; the 40 is replaced by a dimension resource on
	 * every show, before the title is first drawn.
	 */
	private int textShareHeight = 40;
	
	private View mainMenuView;
	ImageView backgroundImage;
	private ImageView backgroundFill;
	private ImageView textShareImage;
	private ScrollView buttonsScrollView;
	
	ProgressMenuView playMenu;
	private SdCardMenuView libraryMenu; 
	private MailMenuView gridMenu;
	private YouTubeMenuView youtubeMenu;
	private FacebookMenuView facebookMenu;
	private RenRenMenuView renrenMenu;
	private MmsMenuView mmsMenu;
	private RingtoneMenuView audioMenu;

	private MenuListener listener;
	
	/**
	 * Sub-menu of the last internal action; shareVideo takes the progress icon from it when no
	 * ResolveInfo is given, and onBackPressed checks its type for a running upload.
	 */
	RecorderMenuBaseView currentMenu;
			
	/**
	 * Fixed at construction: false fills one button column, true alternates buttons between a left
	 * and a right column.
	 */
	private boolean twoColumns = false;
	/**
	 * Set by openAnimationPlayer so that the next type -1 event is swallowed instead of raising
	 * dialog -7; onEvent resets it.
	 */
	private boolean suppressBack = false;
	/**
	 * Buttons placed so far in two-column mode; its parity chooses the column.
	 */
	private int buttonCount;
	
	protected AlertDialog dialog;
	protected AlertDialog ringtoneDialog;
	
	private ConversionCallback videoConvertCallback;
	private ConversionCallback audioConvertCallback;
	
	private AudioThread playerHolder;
	private PackageManager packageManager;
	
	private LinkedList<SharingTargetConfig> shareTargets;
	
	int state;
	
	//button models
	ImageButtonGenerator galleryButton;
	ImageButtonGenerator ringtoneButton;
	
	/**
	 * Rebuilt on each show; packageManager is queried with it to find share apps, and it carries
	 * the promo text extras.
	 */
	Intent shareIntent;
	Uri videoUri;
	MediaScanConnection eventListener;
	/**
	 * Work for an external app share, set by onShareTargetClicked; every internal click handler
	 * and onPendingActionDone clear it, so only the latest external choice is kept.
	 */
	Runnable pendingAction;
	GalleryLoader shareHelper;
	
			
	/**
	 * Only captures the activity, the layout options, the main proxy and the package manager;
	 * views and sub-menus are created anew each time the menu is shown.
	 */
	public RecorderMenu(Activity activity, int containerId, boolean twoColumns) {
		super();
		
		this.activity = activity;
		this.containerId = containerId;
		this.twoColumns = twoColumns;
		
		mainProxy = TalkingFriendsApplication.getMainActivity();
		packageManager = activity.getPackageManager();
	}
	
	/**
	 * Entry point for buttons backed by an external app. It stores a ShareIntentRunnable with the
	 * target's promo text and reuses the existing export; the target ID "MMS", in any case, also
	 * sets the MMS flag. currentMenu is left unchanged, and the app's own icon goes on the
	 * progress view because resolveInfo is passed on.
	 */
	void onShareTargetClicked(String targetId, ResolveInfo resolveInfo) {
		Analytics.logEvent("ShareMenuClicked", "video", resolveInfo.activityInfo.packageName);
		String promoText = GridManager.getSharingPromoText(activity, "video", targetId);
		pendingAction = new ShareIntentRunnable(this, targetId, promoText, resolveInfo);
		if(targetId.equalsIgnoreCase("MMS")) {
			shareVideo(true, true, resolveInfo);
		} else {
			shareVideo(true, false, resolveInfo);
		}
	}
	
	/**
	 * Each configured target is matched against the apps that resolve shareIntent. A non-null
	 * ResolveInfo gives a button for that app, and a null one is looked up as an internal ID.
	 * Unknown IDs add no button, nor do MMS or RINGTONE on a device without telephony. Needs
	 * shareTargets, shareIntent and the button layouts, which showViewInternal sets up first.
	 */
	private void populateShareButtons() {		
		
		// Close and play are fixed buttons in the layout, wired here alongside the generated ones.
		ImageView closeButton = ((ImageView)mainView.findViewById(R.id.recorderMenuButtonClose));
		closeButton.setOnTouchListener(new HideMenuReleaseListener(this));

		ImageView playButton = ((ImageView)mainView.findViewById(R.id.recorderMenuButtonPlay));
		playButton.setOnTouchListener(new CancelMenuReleaseListener(this));

		// Iterating this LinkedHashMap follows the order in which resolveTargets inserted its
		// entries, so that order becomes the on-screen button order.
		LinkedHashMap<Pair<String, String>, ResolveInfo> resolveInfoCache = SharingTargetConfig.resolveTargets(shareTargets, packageManager.queryIntentActivities(shareIntent, 0));
		
		for (Pair<String,String> pair : resolveInfoCache.keySet()) {
			ResolveInfo resolveInfo = resolveInfoCache.get(pair);
			
			View button = null;
			if(resolveInfo != null) {
				// external applications
				ImageButtonGenerator generator = createButton(R.drawable.recorder_menu_button_icon_gallery, R.string.recorder_menu_button_gallery, new ShareTargetReleaseListener(this, pair, resolveInfo));
				// The gallery icon and label passed to createButton are placeholders that the
				// app's own icon and name replace.
				generator.getIcon().setImageDrawable(resolveInfo.loadIcon(packageManager));
				generator.getLabel().setText(resolveInfo.loadLabel(packageManager));
				button = generator.getView();
				
			} else {
				String id = pair.first;
				// speciffic types with funcionality implemented internally
				if(id.equalsIgnoreCase("GALLERY")) {
					// Gallery and ringtone buttons start disabled and, unlike the others, are kept
					// in fields and exposed by getters.
					galleryButton = createButton(R.drawable.recorder_menu_button_icon_gallery, R.string.recorder_menu_button_gallery, new ShowYouTubeReleaseListener(this));
					galleryButton.setDisabledIcon(R.drawable.recorder_menu_button_icon_gallery_disabled);
					galleryButton.disable();
					button = galleryButton.getView();
				} else if(id.equalsIgnoreCase("FB")) {
					ImageButtonGenerator generator = createButton(R.drawable.recorder_menu_button_icon_facebook, R.string.recorder_menu_button_facebook, new ShowFacebookReleaseListener(this));
					button = generator.getView();
				} else if(id.equalsIgnoreCase("YT")) {
					ImageButtonGenerator generator = createButton(R.drawable.recorder_menu_button_icon_youtube, R.string.recorder_menu_button_youtube, new ShowMailReleaseListener(this));
					button = generator.getView();
				} else if(id.equalsIgnoreCase("RR")) {
					ImageButtonGenerator generator = createButton(R.drawable.recorder_menu_button_icon_renren, R.string.recorder_menu_button_renren, new RenrenListener(this));
					button = generator.getView();
				} else if (id.equalsIgnoreCase("MMS")) {
					if(FunNetworkUtils.hasTelephony(activity)) {
						ImageButtonGenerator generator = createButton(R.drawable.recorder_menu_button_icon_mms, R.string.recorder_menu_button_mms, new MmsListener(this));
						button = generator.getView();
					}
				} else if (id.equalsIgnoreCase("RINGTONE")) {
					if(FunNetworkUtils.hasTelephony(activity)) {
						// Built directly rather than through createButton; besides the generator's
						// disabled icon, the o7ImageButtonIconDisabled view inside the button gets
						// the same image before the release listener is attached.
						ringtoneButton = new ImageButtonGenerator(activity, R.drawable.recorder_menu_button_icon_ringtone, R.string.recorder_menu_button_ringtone);
						ringtoneButton.setDisabledIcon(R.drawable.recorder_menu_button_icon_ringtone_disabled);
						ringtoneButton.disable();
						button= ringtoneButton.getView();
						ImageView commonIcon = (ImageView) button.findViewById(R.id.o7ImageButtonIconDisabled);
						commonIcon.setImageResource(R.drawable.recorder_menu_button_icon_ringtone_disabled);
						RingtoneHoldListener releaseListener = new RingtoneHoldListener(this);			
						ringtoneButton.setReleaseListener(releaseListener);
					}
				}
			}
			
			// Entries that produced no view, such as unknown IDs, are skipped here.
			if(button != null) {
				addButtonView(button);
			}
		}
	}
	
	/**
	 * In two-column mode even counts go left and odd counts right: five buttons put the 1st, 3rd
	 * and 5th on the left and the 2nd and 4th on the right. buttonCount only advances in this
	 * mode.
	 */
	private void addButtonView(final View button) {
		if(button != null) {
			if(twoColumns == false) {
				buttonsLayout.addView(button);
			} else {
				if(buttonCount % 2 == 0) {
					buttonsLayoutLeft.addView(button);
				} else {
					buttonsLayoutRight.addView(button);
				}
				buttonCount++;
			}
		}
	}
	
	private ImageButtonGenerator createButton(int icon, int text, ColorFilterPressHandler listener) {
		ImageButtonGenerator generator = new ImageButtonGenerator(activity, icon, text);
		generator.setReleaseListener(listener);
		return generator;
	}
	/**
	 * shareHelper is told first, and suppressBack is set before the player activity starts so that
	 * the next type -1 event is not answered with dialog -7.
	 */
	public final void openAnimationPlayer() {
		shareHelper.onPlayerOpening();
		suppressBack = true;
		activity.startActivity(new Intent(activity, AnimationPlayer.class));
	}
	
	/**
	 * Each internal handler clears pendingAction first, so an earlier external choice is dropped
	 * for this export. The SD card must be mounted, and the library export reuses the existing
	 * recording.
	 */
	public final void onLibraryClicked() {
		pendingAction = null;
		if(!CommonUtils.isSdCardMounted()) {
			CommonUtils.showSdCardMissingToast(activity);
		} else {
			Analytics.logEvent("ShareMenuClicked", "video", "library");
			currentMenu = libraryMenu;
			shareVideo(true, false, null);
		}
	}

	/**
	 * Proceeds only when createDialog(-9) returns null; otherwise nothing is logged and no export
	 * starts. The Facebook, YouTube and RenRen paths all call shareVideo with useExisting false.
	 */
	public final void onFacebookClicked() {
		pendingAction = null;
		if(mainProxy.createDialog(-9) == null) {
			Analytics.logEvent("ShareMenuClicked", "video", "facebook");
			currentMenu = facebookMenu;
			shareVideo(false, false, null);
		}
	}

	public final void onYoutubeClicked() {
		pendingAction = null;
		if(mainProxy.createDialog(-9) == null) {
			Analytics.logEvent("ShareMenuClicked", "video", "youtube");
			currentMenu = youtubeMenu;
			shareVideo(false, false, null);
		}
	}

	public final void onRenrenClicked() {
		pendingAction = null;
		if(mainProxy.createDialog(-9) == null) {
			Analytics.logEvent("ShareMenuClicked", "video", "renren");
			currentMenu = renrenMenu;
			shareVideo(false, false, null);
		}
	}
	

	/**
	 * Like the library path, it needs the SD card and reuses the existing recording, but it sets
	 * the MMS flag for the export.
	 */
	public final void onMmsClicked() {
		pendingAction = null;
		if(!CommonUtils.isSdCardMounted()) {
			CommonUtils.showSdCardMissingToast(activity);
		} else {			
			Analytics.logEvent("ShareMenuClicked", "video", "mms");
			currentMenu = mmsMenu;
			shareVideo(true, true, null);
		}
	}
	
	/**
	 * Asks before converting audio: OK goes to ConvertAudioClickListener, while the negative
	 * button and a cancel have listeners of their own. The dialog is kept in ringtoneDialog, and
	 * the frame-rate controller is told a dialog is showing.
	 */
	public final void onRingtoneClicked() {
		pendingAction = null;
		if(!CommonUtils.isSdCardMounted()) {
			CommonUtils.showSdCardMissingToast(activity);
		} else {
			Analytics.logEvent("ShareMenuClicked", "video", "ringtone");
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getString(R.string.recorder_menu_audio_set_as_ringtone_question));

			builder.setPositiveButton(R.string.ok, new ConvertAudioClickListener(this));
			builder.setNegativeButton(R.string.cancel, new RingtoneDismissClickListener(this));
			builder.setOnCancelListener(new RingtoneCancelListener(this));

			ringtoneDialog = builder.show();
			GameEngine.getInstance().getFrameRateController().onDialogShown(activity);
		}
	}
	
	/**
	 * Returns false when the press was consumed and true only when the menu is not shown. Layers
	 * close innermost first, one per press: an open progress view, then an open sub-menu, then the
	 * menu itself.
	 */
	public final boolean onBackPressed() {
		boolean ret = true;
		if(isShown()) {
			
			// Only the YouTube, RenRen and Facebook sub-menus report uploads; for any other
			// currentMenu, or none, this stays false.
			boolean currentlyUploading = false;
			if(currentMenu != null) {
				if(currentMenu instanceof YouTubeMenuView) {
					currentlyUploading = youtubeMenu.isUploading();
				} else if(currentMenu instanceof RenRenMenuView) {
					currentlyUploading = renrenMenu.isUploading();
				} else if(currentMenu instanceof FacebookMenuView) {
					currentlyUploading = facebookMenu.isUploading();
				}
			} 
			
			if(!currentlyUploading) {
				// Any back press while shown stops conversion unless the current sub-menu is
				// uploading, even when the press only closes a sub-menu.
				MediaConverter.stop();
			}
			
			if(playMenu.isShown()) {
				if (currentMenu != null) {
					if(currentMenu instanceof YouTubeMenuView) {
						currentlyUploading = youtubeMenu.isUploading();
						// During an upload, YouTubeUpload.onReturnToMenu is called and the
						// progress view is swapped back for the YouTube sub-menu instead of the
						// share list; the RenRen and Facebook branches do the same.
						if(currentlyUploading) {
							// send back to menu internals
							YouTubeUpload.onReturnToMenu();
							playMenu.hideView();
							youtubeMenu.showView();
							return false;
						} 
					} else if(currentMenu instanceof RenRenMenuView) {
						currentlyUploading = renrenMenu.isUploading();
						if(currentlyUploading) {
							// send back to menu internals
							RenRenUpload.onReturnToMenu();
							playMenu.hideView();
							renrenMenu.showView();
							return false;
						} 
					} else if(currentMenu instanceof FacebookMenuView) {
						currentlyUploading = facebookMenu.isUploading();
						if(currentlyUploading) {
							// send back to menu internals
							FacebookUpload.onReturnToMenu();
							playMenu.hideView();
							facebookMenu.showView();
							return false;
						}
					}
				}
				// No upload is running, so the progress view closes and the share list returns.
				playMenu.hideView();
				showShareTitle();
				ret = false;
			} else if(currentMenu != null && currentMenu.isShown()) {
				FunNetworkUtils.hideKeyboard(activity, getMainView());
				currentMenu.hideView();
				showShareTitle();
				ret = false;	
			} else if(isShown()) {
				hideView();
				ret = false;
			}
		}
			
		return ret;
	}
	
	/**
	 * Shared export path for all video shares. The progress icon comes from targetHeader when
	 * given and from currentMenu otherwise, so a caller passing null must set currentMenu first,
	 * as the internal handlers do. The share list is hidden and its bitmaps are released while the
	 * progress view shows.
	 */
	private void shareVideo(final boolean useExisting, final boolean isMMS, ResolveInfo targetHeader) {
		
		// Created on first use and kept across hides.
		if(videoConvertCallback == null) {
			videoConvertCallback = new RecorderMenuHost(this);
		}
		
		playMenu.setProgressText(R.string.recorder_menu_converting_video);
		
		if(targetHeader != null) {
			Drawable icon = targetHeader.loadIcon(packageManager);
			playMenu.getIcon().setImageDrawable(icon);
		} else {
			playMenu.setIconResource(currentMenu.getIconResId());
		}
		
		mainMenuView.setVisibility(View.GONE);
		playMenu.showView();
		
		clearShareImage();
		
		// The flags are written before needsConversion() is called on the same settings object.
		// audioOnly is reset because convertAudio sets it to true and leaves it set.
		GameEngine.getInstance().frameRateController.exportSettings.isMms = isMMS;
		GameEngine.getInstance().frameRateController.exportSettings.audioOnly = false;
		GameEngine.getInstance().frameRateController.exportSettings.useExisting = useExisting;
		// With no conversion needed, the callback gets the current output at once, on the calling
		// thread.
		if (GameEngine.getInstance().frameRateController.exportSettings.needsConversion()) {
			MediaConverter.convertVideo(videoConvertCallback);
		} else {
			videoConvertCallback.onConverted(
					GameEngine.getInstance().frameRateController
							.getOutput());
		}
	}
	
	/**
	 * Audio counterpart of shareVideo for the ringtone. It always uses the ringtone sub-menu and
	 * sets audioOnly, leaving isMms and useExisting as the last video export set them.
	 */
	public final void convertAudio() {
		if(audioConvertCallback == null) {
			audioConvertCallback = new AudioCreatorListener(this);
		}
		currentMenu = audioMenu;
		
		playMenu.setProgressText(R.string.recorder_menu_converting_audio);
		playMenu.setIconResource(currentMenu.getIconResId());
		
		mainMenuView.setVisibility(View.GONE);
		
		clearShareImage();
		
		playMenu.showView();
		
		GameEngine.getInstance().frameRateController.exportSettings.audioOnly = true;
		if (GameEngine.getInstance().frameRateController.exportSettings.needsConversion()) {
			MediaConverter.convertAudio(audioConvertCallback);
		} else {
			audioConvertCallback.onConverted(GameEngine.getInstance().frameRateController.getOutput());
		}
	}
		
	/**
	 * Returns false and does nothing if the container already has a child, which keeps one menu on
	 * screen. Otherwise the views, sub-menus, share targets and share intent are all built from
	 * scratch.
	 */
	@Override
	protected final boolean showViewInternal() {
		// define container to contain the view
		ViewGroup viewContainer = (ViewGroup)activity.findViewById(containerId);
		boolean shown = false;
		// only display 1 view at a time
		if(viewContainer.getChildCount() > 0) {
			return shown;
		}
		
		shown = true;
		
		// DATA - define model & data bindings needed for this view
		ViewGroup vg = (ViewGroup)activity.findViewById(containerId);
		LayoutInflater inflater = activity.getLayoutInflater();
		// With a non-null root, inflate attaches the layout to the container and returns the
		// container itself, so mainView is the container, and findViewById on it searches the new
		// layout.
		mainView = inflater.inflate(R.layout.recorder_menu, vg);
		
		mainMenuView = mainView.findViewById(R.id.recorderMenuMainMenu);
		backgroundImage = (ImageView)mainView.findViewById(R.id.recorderMenuBackground);
		backgroundFill = (ImageView)mainView.findViewById(R.id.recorderMenuBackgroundFill);
		textShareImage = (ImageView)mainView.findViewById(R.id.recorderMenuTextShareToBitmap);

		buttonsScrollView = (ScrollView)mainView.findViewById(R.id.recorderMenuButtonsScrollView);
		textShareHeight = activity.getResources().getDimensionPixelSize(R.dimen.recorder_menu_text_share_to_height);
		
		if(twoColumns == false) {
			buttonsLayout = (LinearLayout) activity.findViewById(R.id.recorderMenuButtonsLinearLayout);
		} else {
			buttonsLayoutLeft = (LinearLayout) activity.findViewById(R.id.recorderMenuButtonsLinearLayoutLeft);
			buttonsLayoutRight = (LinearLayout) activity.findViewById(R.id.recorderMenuButtonsLinearLayoutRight);
		}
		
		// Sub-menus are recreated on each show and nulled on hide, so their getters return null
		// while the menu is hidden.
		playMenu = new ProgressMenuView(this);
		libraryMenu = new SdCardMenuView(this);
		gridMenu = new MailMenuView(this);
		youtubeMenu = new YouTubeMenuView(this);
		renrenMenu = new RenRenMenuView(this);
		facebookMenu = new FacebookMenuView(this);
		mmsMenu = new MmsMenuView(this);
		audioMenu = new RingtoneMenuView(this);
		
		ImageView playButton = (ImageView)mainView.findViewById(R.id.recorderMenuButtonPlay);
		// The play button starts disabled; it and its text view are handed to the
		// ProgressUpdateListener, which is installed below as the audio thread's pacer.
		playButton.setEnabled(false);
		
		state = 0;
		TextView t = (TextView)mainView.findViewById(R.id.recorderMenuPlayBtnText);
		playerHolder = GameEngine.getInstance().audioThread;
		// Removed again in hideViewInternal.
		playerHolder.setPacer(new ProgressUpdateListener(this, playButton, t));
		
		mainView.setOnTouchListener(new RecorderMenuTouchListener(this));
		
		// Share targets come from the app's "prefs" preferences; mode 0 is MODE_PRIVATE.
		shareTargets = SharingTargetConfig.loadVideoShare(activity.getSharedPreferences("prefs", 0));
		eventListener = new MediaScanListener(this, activity);

		String promoText = GridManager.getSharingPromoText(activity, "video", "MAILSUBJECT");
		String promoTitle = GridManager.getSharingPromoText(activity, "video", "default");
		
		// populateShareButtons matches apps against the video/mp4 type set on this intent; the
		// extras carry the promo subject and text.
		shareIntent = new Intent(Intent.ACTION_SEND);
		
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, promoText);
		shareIntent.putExtra(Intent.EXTRA_TITLE, promoTitle);
		shareIntent.putExtra(Intent.EXTRA_TEXT, promoTitle);
        shareIntent.putExtra("sms_body", promoTitle);
        shareIntent.setType("video/mp4");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);        
        
        // Must run after the button layouts, shareTargets and shareIntent above exist, since it
        // uses all three.
        populateShareButtons();
        
        // Created after the buttons; onShow is called on it only once the view has been made
        // visible.
        shareHelper = new RecorderGalleryLoader(this);
		
		// VIEW INIT - init view with model data & setup view callbacks
		Bitmap backragound = BitmapLoader.decodeResource(
				activity.getResources(), R.drawable.recorder_menu_background_2x,
				null);
		backgroundImage.setImageBitmap(backragound);
		
		// hide any sub-menu that is still open
		if(currentMenu != null ) {
			// hideViewInternal nulls currentMenu, so this acts only if a sub-menu reference
			// remains from before this show.
			currentMenu.hideView();
		}
		showShareTitle();
		
		// SHOW VIEW - display view
		mainView.setVisibility(View.VISIBLE);
		viewContainer.setVisibility(View.VISIBLE);
		
		shareHelper.onShow();
		
		// The app is soft-paused, and this menu listens for type -1 events until hideViewInternal
		// removes it.
		mainProxy.softPauseApp();
		
		mainProxy.getDataManager().addListener(-1, this);
		
		return shown;
	}
	
	/**
	 * Must only follow a show, because it uses the views and the shareHelper set there. It stops
	 * conversion, detaches listeners, removes the inflated children and nulls the references, so
	 * methods that touch views must not run until the next show.
	 */
	@Override
	protected final boolean hideViewInternal() {
		
		mainView.setVisibility(View.GONE);
		MediaConverter.stop();
		
		// Runs before textShareImage and backgroundFill are nulled below, since it uses both.
		clearShareImage();
		
		FunNetworkUtils.hideKeyboard(activity, getMainView());
		
		shareHelper.onHide();
		// HIDE VIEW - hide view
		backgroundImage.setImageDrawable(null);
		
		ViewGroup viewContainer = (ViewGroup)activity.findViewById(containerId);
	
		mainView.setOnTouchListener(null);
		viewContainer.setOnTouchListener(null);
		
		mainView.findViewById(R.id.recorderMenuButtonClose).setOnTouchListener(null);
		mainView.findViewById(R.id.recorderMenuButtonPlay).setOnTouchListener(null);
		
		// contract + remove view from gui root.
		viewContainer.setVisibility(View.GONE);
		// Removing the children lets the child-count check in showViewInternal accept the next
		// show.
		if(viewContainer.getChildCount() > 0) {
			viewContainer.removeAllViews();
		}		
		
		// DATA - undefine model & data bindings needed for this view
		mainView = null;
		mainMenuView = null;
		backgroundImage = null;
		backgroundFill = null;
		textShareImage = null;
		buttonsScrollView = null;
		buttonsLayout = null;
		buttonsLayoutLeft = null;
		buttonsLayoutRight = null;
		
		playMenu = null;
		libraryMenu = null;
		gridMenu = null;
		youtubeMenu = null;
		renrenMenu = null;
		facebookMenu = null;
		mmsMenu = null;
		audioMenu = null;
		
		galleryButton = null;
		if(ringtoneButton != null) {
			ringtoneButton.setReleaseListener(null);
			ringtoneButton = null;
		}


		currentMenu = null;
		
		eventListener = null;

		pendingAction = null;
		
		shareHelper = null;
		
		// Detaches the ProgressUpdateListener set on show; playerHolder itself is kept.
		playerHolder.setPacer(null);
		
		mainProxy.getDataManager().removeListener(-1, this);
		
		return true;
	}
	
	/**
	 * The pending external share runs once, after the scan of the exported video; then the share
	 * list returns.
	 */
	void onPendingActionDone() {
		pendingAction = null;
		// mainView is null once the menu has been hidden, and then there is no share list to show.
		if (mainView != null) {
			showShareTitle();
		}
	}

	/**
	 * An external share has no sub-menu of its own: the share list comes back while the exported
	 * video is scanned, and the intent itself starts from the scan callback.
	 */
	void showSharingIntentFromResultAfterTrim() {
		// With currentMenu null, onBackPressed skips the upload checks, and a press just closes
		// the progress view or the menu.
		currentMenu = null;
	}

	public final void postScrollToTop(final View textView) {
		// postDelayed runs the ArrowPositionRunnable on the UI thread after at least 20 ms.
		textView.postDelayed(new ArrowPositionRunnable(this, textView), 20);
	}
	
	public final void updateShareTitle() {
		// The title is rendered at textShareHeight pixels in a fixed colour; clearShareImage is
		// the counterpart that removes both images.
		Bitmap b = TextBitmap.renderText(activity.getString(R.string.recorder_menu_share_to), textShareHeight, "#92A5B7");
		textShareImage.setImageBitmap(b);
		Bitmap bb = BitmapLoader.decodeResource(activity.getResources(),  R.drawable.recorder_menu_background_fill, null);
		backgroundFill.setImageBitmap(bb);
		backgroundFill.setVisibility(View.VISIBLE);
		backgroundFill.invalidate();
		
	}
	
	/**
	 * Needs the menu shown, because textShareImage and backgroundFill are null after hiding.
	 */
	public final void clearShareImage() {
		textShareImage.setImageDrawable(null);
		backgroundFill.setVisibility(View.GONE);
		backgroundFill.setImageDrawable(null);
	}

	/**
	 * Restores the share list after a progress view or a sub-menu closes: the title and fill are
	 * redrawn, the scroll goes back to the top and the main menu becomes visible.
	 */
	public final void showShareTitle() {		
		updateShareTitle();
		postScrollToTop(textShareImage);
		buttonsScrollView.scrollTo(0, 0);
		mainMenuView.setVisibility(View.VISIBLE);
	}
	
	public final void hideShareMenu() {
		mainMenuView.setVisibility(View.GONE);
		clearShareImage();
	}
	
	public final Activity getActivity() {
		return activity;
	}
	
	public final RecorderMenuBaseView getCurrentMenu() {
		return currentMenu;
	}
	
	public final ProgressMenuView getPlayMenu() {
		return playMenu;
	}
	
	public final View getMainMenuView() {
		return mainMenuView;
	}
	
	public final MenuListener getListener() {
		return listener;
	}
	
	public final void setListener(MenuListener listener) {
		this.listener = listener;
	}
	
	public final void setCurrentMenu(RecorderMenuBaseView currentMenu) {
		this.currentMenu = currentMenu;
	}

	public final FacebookMenuView getFacebookMenu() {
		return facebookMenu;
	}
	
	public final MailMenuView getGridMenu() {
		return gridMenu;
	}
	
	public final MmsMenuView getMmsMenu() {
		return mmsMenu;
	}
	
	public final RingtoneMenuView getAudioMenu() {
		return audioMenu;
	}

	public final GalleryLoader getShareHelper() {
		return shareHelper;
	}

	public final ImageView getBackgroundFill() {
		return backgroundFill;
	}

	public final ImageView getTextShareImage() {
		return textShareImage;
	}
	
	public final int getTextShareHeight() {
		return textShareHeight;
	}
	
	public final ImageButtonGenerator getGalleryButton() {
		return galleryButton;
	}
	
	public final ImageButtonGenerator getRingtoneButton() {
		return ringtoneButton;
	}
	
	public final PackageManager getPackageManager() {
		return packageManager;
	}

	@Override
	public final void onEvent(int type, Object data) {
		// Only type -1 is handled. The first such event after openAnimationPlayer is swallowed and
		// clears suppressBack; any later one raises dialog -7.
		if(type == -1) {
			if(!suppressBack) {
				mainProxy.createDialog(-7);
			} else {
				suppressBack = false;
			}
		}
	}

}
