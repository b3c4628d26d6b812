/*
 * Drives the app's single portrait activity. A launch in any other orientation is sent through an
 * orientation-waiting activity. Otherwise the activity shows a splash, and once the root layout
 * reports its bounds it wires up the network client, engine, tracing and debug console. initGame
 * builds the screens, controllers and sounds. launchStartup reads one-shot preference flags and
 * intent extras to decide how the launch is logged and whether the startup animation waits for a
 * likes fetch. Soft views are shown and dismissed by integer id: ordinary ones on softViewStack
 * with the top as currentDialog, and id -2 in its own activeDialogView slot. Lifecycle callbacks
 * post numbered events, flip the inherited paused and appSoftPaused flags, and hold activity
 * results that arrive while paused until handleResume.
 */
package com.ixtenix.showmeyourtongue;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtenix.engine.frames.FrameLoader;
import com.ixtenix.engine.render.SceneRenderer;
import com.ixtenix.core.Core;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.news.NewsController;
import com.ixtenix.funnetworks.push.GcmIntentService;
import com.ixtenix.funnetworks.push.PushRegistrationHelper;
import com.ixtenix.funnetworks.ui.SoftViewPlaceholderView;
import com.ixtenix.funnetworks.ui.Switchable;
import com.ixtenix.funnetworks.util.BitmapLoader;
import com.ixtenix.showmeyourtongue.activity.Preferences;
import com.ixtenix.showmeyourtongue.callback.StateCallback;
import com.ixtenix.showmeyourtongue.camera.instructions.CameraInstructionsScreen;
import com.ixtenix.showmeyourtongue.photo.likes.LikesController;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;
import com.ixtenix.showmeyourtongue.photo.received.ReceivedPhotoScreen;
import com.ixtenix.showmeyourtongue.photo.user.PhotoUserScreen;
import com.ixtenix.showmeyourtongue.scene.SceneHolder;
import com.ixtenix.showmeyourtongue.screen.TongueScreen;
import com.ixtenix.showmeyourtongue.share.ShareSheet;
import com.ixtenix.showmeyourtongue.state.MainState;
import com.ixtenix.showmeyourtongue.user.UserInfoScreen;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.BackPressListener;
import com.ixtenix.talkingfriends.GameEngine;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.TapjoyConfig;
import com.ixtenix.talkingfriends.activity.ScreenOrientationWaiterActivity;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.Interstitial;
import com.ixtenix.talkingfriends.device.DeviceCapabilities;
import com.ixtenix.talkingfriends.gui.O7RelativeLayout;
import com.ixtenix.talkingfriends.gui.SplashView;
import com.ixtenix.talkingfriends.gui.dialogs.PromoDialogGate;
import com.ixtenix.talkingfriends.offers.Offers;
import com.ixtenix.talkingfriends.push.PushEventBridge;
import com.ixtenix.talkingfriends.event.ActivityResult;
import com.ixtenix.tools.DebugConsole;
import com.ixtenix.tools.DeviceInfo;
import com.ixtenix.tools.TraceHandler;
import com.ixtenix.tracking.Tracker;
import com.socialsdk.session.SocialSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields such as paused, appSoftPaused, appStarted, currentDialog, adManager, interstitial and the
 * helper views are not declared here, so they are inherited from MainProxy and shared with it.
 */
public class Main extends MainProxy
{

    // Callbacks
    private LifecycleState lifecycleState;

    /**
     * Set only when onCreate finished this instance to relaunch in portrait; onDestroy then skips
     * System.exit(0).
     */
    private boolean finishedForOrientation;
    /**
     * When true, onDestroy relaunches the same intent in a new task instead of exiting the
     * process.
     */
    private boolean restartApp;

    private UserInfoScreen userScreen;
    private PhotoUserScreen photoUserScreen;
    private ReceivedPhotoScreen receivedScreen;
    private CameraInstructionsScreen instructionsScreen;
    private LikesController likesScreen;
    private ShareSheet shareScreen;

    /**
     * canReturnToRoot sets this while the likes screen is on top. Dismissing id 6 with views still
     * stacked clears it and calls photoUserScreen.finishPhotoFlow.
     */
    public boolean pendingLikesRefresh;

    /**
     * Holds the latest activity result that arrived while paused. handleResume posts it once and
     * clears it; a second result before resuming overwrites the first.
     */
    private ActivityResult pendingResult;

    /**
     * Assigned only on the non-notification path of launchStartup, from the disableGrid timestamp
     * check.
     */
    private boolean gridLaunch;

    // Managers, controllers, etc.
    private PushRegistrationHelper pushManager;
    private RewardedPhotosLoader photoFlow;
    private PictureReporter userFlow;
    private DialogManager dialogManager;
    private GridButtonView adController;
    MainState mediaManager;
    SceneHolder cameraManager;
    TraceHandler traceHandler;

    O7RelativeLayout topLevelLayout;

    /**
     * Stack of shown soft views other than id -2; after a dismiss, its last element becomes
     * currentDialog. It is created in initAfterLayout.
     */
    ArrayList<Switchable> softViewStack;

    /**
     * The next window-focus gain clears this flag and asks mediaManager to show its special offer.
     */
    public boolean resumedFromFocus;

    private AppScreenReciever screenReceiver;
    private PromoDialogGate menuHandler;

    private MainGcmReceiver gcmReceiver;

    private LinearLayout toolbar;

    /**
     * Slot for the id -2 view, kept apart from softViewStack so it can sit over whatever
     * currentDialog is.
     */
    private Switchable activeDialogView;

    private SplashView splashView;

    /**
     * Set by markSplashShown; showSplash returns at once while it is true.
     */
    boolean splashShown = false;

    public boolean isPaused;

    public boolean debugMode = false;

    public boolean inviteCompleted;

    /**
     * Number of full-screen views currently over the camera; the camera is hidden on the 0→1 step
     * and shown again on the 1→0 step.
     */
    private int overlayCount;

    // Called once the ad providers are known; restarts the ad cycle with the new setup
    static void setupAds(Main main, String providers, boolean initOffers)
    {
        main.beginBusy();
        main.scheduleHide();
        main.adManager.setupAdProviders(providers, initOffers);
        main.scheduleRefresh();
        main.endBusy();
        // Offers.init only runs when initOffers is true, and only after the busy section has
        // ended.
        if (initOffers)
        {
            Offers.init(main);
        }
    }

    /**
     * Always returns true, so callers can use it inside a boolean expression.
     */
    static boolean markSplashShown(Main main)
    {
        main.splashShown = true;
        return true;
    }

    // Called once the top-level layout has its bounds
    static void initAfterLayout(Main main)
    {
        ((ViewStub) main.topLevelLayout.findViewById(R.id.stub)).inflate();
        // This lookup follows the stub inflate so that views brought in by the stub can be found.
        main.setContentGroup((SoftViewPlaceholderView) main.findViewById(R.id.softViewPlaceholder));

        ShowMeYourTongueApplication.initialize();

        FunNetworks.setPackageName(main.getPackageName());
        FunNetworks.setAppName(TalkingFriendsApplication.getAppName());
        FunNetworks.setPrimaryId(DeviceInfo.getPrimaryId(main));
        FunNetworks.setSecondaryId(DeviceInfo.getSecondaryId(main));
        FunNetworks.setRestUrl("http://apps.gamestudio.example/rest/talkingFriends/v2/Android");
        FunNetworks.setAssetsUrl("http://apps.gamestudio.example/rest/talkingFriends/v1/assets-url/Android");
        FunNetworks.setPingUrl("http://apps.gamestudio.example/rest/talkingFriends/v1/ping");
        // init runs after every setter above, so it starts with the package, app name, both device
        // ids and all three endpoints already set.
        FunNetworks.init();

        final GameEngine engine = new TongueEngine(main);
        TalkingFriendsApplication.initialized = true;
        engine.setSurfaceView((SurfaceView) main.findViewById(R.id.surface));
        engine.setBackgroundView((ImageView) main.findViewById(R.id.main_background));
        engine.setRenderer(new SceneRenderer());

        // debugMode and traceMode are read from the activity's own preference file and both
        // default to false when absent.
        final SharedPreferences prefs = main.getSharedPreferences(main.getPrefsName(), Context.MODE_PRIVATE);
        engine.setDebugMode(prefs.getBoolean("debugMode", false));
        TalkingFriendsApplication.setEngine(engine);
        // Logging is enabled for dev or test builds only.
        TalkingFriendsApplication.setLoggingEnabled(
                TalkingFriendsApplication.isDevBuild() || TalkingFriendsApplication.isTestBuild());

        // Tracing turns on if either the saved preference or the application flag asks for it. The
        // handler becomes the default for uncaught exceptions on every thread, and
        // onSplashFinished activates it later.
        if (prefs.getBoolean("traceMode", false) || TalkingFriendsApplication.isTraceEnabled())
        {
            main.traceHandler = new TraceHandler(main);
            Thread.setDefaultUncaughtExceptionHandler(main.traceHandler);
        }

        // The debug console exists only in dev builds and draws over topLevelLayout.
        if (TalkingFriendsApplication.isDevBuild())
        {
            DebugConsole.init(main, main.topLevelLayout);
            DebugConsole.attach(main, main.topLevelLayout);
            DebugConsole.start();
            DebugConsole.log("likeStack: 0");
        }

        main.softViewStack = new ArrayList<Switchable>();

        // fullFeatures is the negation of DeviceCapabilities.isLimited().
        if (DeviceCapabilities.isLimited())
        {
            ShowMeYourTongueApplication.fullFeatures = false;
        } else
        {
            ShowMeYourTongueApplication.fullFeatures = true;
        }
    }

    public Main()
    {
        super();
        // Registration happens at construction, before onCreate runs.
        Analytics.registerActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        lifecycleState = LifecycleState.ON_CREATE;

        // Stays false until onSplashFinished or startSession, and showDialogById ignores every
        // request until then.
        appStarted = false;

        // Only portrait proceeds. Landscape or any other orientation restarts through the waiter
        // activity, and this instance does none of the setup in the else branch.
        final int currOrientation = getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT != currOrientation)
        {
            // The original intent is copied so its extras survive the relaunch.
            Intent intent = new Intent(getIntent());
            intent.setClass(this, ScreenOrientationWaiterActivity.class);
            // done so ScreenOrientationWaiterActivity can launch proper class after it has finished
            intent.putExtra("mainPackageName", getPackageName());
            intent.putExtra("mainClassName", getClass().getName());
            intent.putExtra("reqScreenOrientation", Configuration.ORIENTATION_PORTRAIT);
            startActivity(intent);

            // Marked before finish so that onDestroy knows not to exit the process.
            finishedForOrientation = true;
            finish();
        } else
        {
            TalkingFriendsApplication.initialized = true;

            // The tutorial background is set before the content view is inflated.
            TalkingFriendsApplication.setBackground(ShowMeYourTongueApplication.tutorialBackground);

            setContentView(R.layout.main);

            topLevelLayout = (O7RelativeLayout) findViewById(R.id.topLevel);

            // Set callback that gets fired when main root view gets new bounds, make sure everything relies on that happens after that callback
            topLevelLayout.setOnLayoutCallback(new ScreenSizeListener(this));

            showSplash();

            // The ad manager gets the ids of two ad views, one active and one inactive.
            adManager = new AdManager(this, R.id.activead, R.id.inactivead);

            // The receiver tracks screen on, screen off and user-present broadcasts; onResume
            // reads AppScreenReciever.screenOn.
            final IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);

            screenReceiver = new AppScreenReciever();
            registerReceiver(screenReceiver, screenFilter);
        }
    }

    @Override
    protected final BitmapFactory.Options readBounds()
    {
        // inJustDecodeBounds makes the decode fill only outWidth and outHeight without allocating
        // pixels, and inScaled false keeps the resource's size unscaled by screen density.
        final BitmapFactory.Options tutorialBounds = new BitmapFactory.Options();
        tutorialBounds.inScaled = false;
        tutorialBounds.inJustDecodeBounds = true;
        BitmapLoader.decodeResource(this.getResources(), R.drawable.tutorial_bg, tutorialBounds);
        return tutorialBounds;
    }

    private boolean showSplash()
    {
        // Returns true when the splash was already shown. Otherwise it shows the splash and
        // returns false, and handleResume treats false as "nothing to resume yet".
        if (this.splashShown)
        {
            return true;
        }
        this.splashView = (SplashView) this.findViewById(R.id.splashView);
        this.splashView.setSplashImagePath(TalkingFriendsApplication.getSplashImagePath());
        // ReadyListener runs when the splash first draws.
        this.splashView.setOnFirstDrawCallback(new ReadyListener(this));
        this.splashView.show();

        this.splashView.invalidate();
        // The field is cleared right after use; hideSplash looks the view up by id again instead.
        this.splashView = null;

        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The refresh is scheduled on every resume, even when handleResume is deferred below.
        scheduleRefresh();

        // Below API 11 with the screen reported off, handleResume is skipped and only
        // unlockPending is set. handleResume guards on paused, so a later second call does nothing
        // extra.
        if (!AppScreenReciever.screenOn && android.os.Build.VERSION.SDK_INT < 11)
        {
            AppScreenReciever.unlockPending = true;
        } else
        {
            handleResume();
        }
    }

    @Override
    public final Switchable showDialogById(int id)
    {
        // A -2 request is ignored while the overlay view or bottom grid is current, and every
        // request is ignored while the camera instructions screen is current.
        if (((id == -2) && ((currentDialog == getOverlayView()) || (currentDialog == getBottomGrid())))
                || (currentDialog == instructionsScreen))
        {
            return null;
        }

        if (!appStarted)
        {
            // silently ignore
            return null;
        }

        // While paused, only id 2 (the photo user screen) can open.
        if (paused && id != 2)
        {
            return null;
        }

        // In the soft-paused state, id 6 opens unless the likes, user, instructions or grid view
        // is current; a StateCallback current view gets onEnter first. Any other soft-paused
        // request passes only for -2, or when no currentDialog exists and activeDialogView is set.
        // Example: soft-paused with userScreen current and id 3 returns null.
        if (appSoftPaused)
        {
            if (id == 6 && currentDialog != likesScreen)
            {
                if (currentDialog == userScreen || currentDialog == instructionsScreen
                        || currentDialog == bottomGrid)
                {
                    return null;
                }

                if (currentDialog instanceof StateCallback)
                {
                    ((StateCallback) currentDialog).onEnter();
                }

            } else if (currentDialog != null || activeDialogView == null)
            {
                if (id != -2)
                {
                    return null;
                }
            }
        }

        // Unknown ids, and views whose canEnable is false, return null without changing any state.
        Switchable dialog = findDialogById(id);
        if (dialog == null)
        {
            return null;
        }
        if (!dialog.canEnable())
        {
            return null;
        }

        // The app is soft-paused before the view enables; while paused, softPauseApp only records
        // the flag.
        softPauseApp();

        dialog.enable();

        // A -2 view fills activeDialogView and leaves currentDialog untouched; any other view is
        // pushed and becomes current. A view shown twice sits twice on the stack.
        if (id != -2)
        {
            softViewStack.add(dialog);
            currentDialog = dialog;
        } else
        {
            activeDialogView = dialog;
        }

        return dialog;
    }

    @Override
    public final void dismissDialogById(int id)
    {
        // Unknown ids return with nothing disabled.
        Switchable dialog = findDialogById(id);

        if (dialog == null)
        {
            return;
        }

        // -2 is never on the stack. remove drops only the first occurrence of the view, and
        // disable runs either way.
        if (id != -2)
        {
            softViewStack.remove(dialog);
        }
        dialog.disable();

        // When views remain, the new top becomes currentDialog, gets onExit if it is a
        // StateCallback, and the content group is made visible again.
        if (id != -2 && softViewStack.size() > 0)
        {
            currentDialog = softViewStack.get(softViewStack.size() - 1);

            if (currentDialog instanceof StateCallback)
            {
                ((StateCallback) currentDialog).onExit();
            }

            getContentGroup().setVisibility(View.VISIBLE);

            // Closing likes after canReturnToRoot armed the flag finishes the photo flow exactly
            // once.
            if (id == 6 && pendingLikesRefresh)
            {
                pendingLikesRefresh = false;
                photoUserScreen.finishPhotoFlow();
            }

        } else
        {
            // With the stack empty, or for -2, the matching slot is cleared.
            if (id != -2)
            {
                currentDialog = null;
            } else
            {
                activeDialogView = null;
            }

            // While paused, only the soft-paused flag is cleared, so the later resume runs fully.
            // Example: -2 dismissed with likes still stacked makes currentDialog non-null, so the
            // app stays soft-paused instead of resuming.
            if (appStarted)
            {
                if (paused)
                {
                    appSoftPaused = false;
                } else
                {
                    if (id == -2 && currentDialog != null)
                    {
                        appSoftPaused = true;
                    } else
                    {
                        softResumeApp();
                    }
                    super.onDialogDismissed(id);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // Only a focus gain with resumedFromFocus set does anything.
        if (hasFocus)
        {
            if (resumedFromFocus)
            {
                resumedFromFocus = false;

                mediaManager.showSpecialOffer();
            }
        }
    }

    final void handleResume()
    {
        // The paused guard makes repeat calls harmless; onPause sets it again.
        if (paused)
        {
            paused = false;

            // The receiver is created once and reused. It is registered on each resume and
            // unregistered in onPause, and listens for the package name plus ".PUSH".
            if (gcmReceiver == null)
            {
                gcmReceiver = new MainGcmReceiver(this);
            }
            final IntentFilter filter = new IntentFilter(getPackageName() + ".PUSH");
            registerReceiver(gcmReceiver, filter);

            getDataManager().postEvent(-1);

            // The deferred result is taken and cleared before being posted, so it is dispatched
            // once and only after this method returns.
            if (pendingResult != null)
            {
                ActivityResult result = pendingResult;
                pendingResult = null;
                getHandler().post(new CallbackRunnable(this, result));
            }

            // If the splash was not yet shown, it is shown now and the state is forced to
            // ON_CREATE so nothing is resumed.
            if (!this.showSplash())
            {
                this.lifecycleState = LifecycleState.ON_CREATE;
            }

            // ON_RESTART comes from onRestart after a stop, and null comes from a pause with no
            // stop. Each branch posts the restart or the resume variant depending on whether the
            // app is soft-paused.
            if (this.lifecycleState == LifecycleState.ON_CREATE)
            {
                // nothing to resume yet
            } else if (this.lifecycleState == LifecycleState.ON_RESTART)
            {
                if (!isAppSoftPaused())
                {
                    getHandler().post(new RestartLogRunnable(this));
                } else
                {
                    getHandler().post(new ResumeLogRunnable(this));
                }
            } else
            {
                if (!isAppSoftPaused())
                {
                    getHandler().post(new RestartRunnable(this));
                } else
                {
                    getHandler().post(new ResumeRunnable(this));
                }
            }
        }
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // onRestart runs before onStart and onResume, so handleResume sees ON_RESTART.
        this.lifecycleState = LifecycleState.ON_RESTART;
    }

    public final void hideSplash()
    {
        // The splash is hidden only if it is found and still showing.
        final SplashView splash = (SplashView) findViewById(R.id.splashView);
        if (splash != null && splash.isShowing())
        {
            splash.hideNow();
        }
    }

    protected final void initGame()
    {
        // Shared init
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The screen is kept on for as long as the top-level layout is attached.
        topLevelLayout.setKeepScreenOn(true);

        Tracker.getInstance().sendEvent(Tracker.DEFAULT_EVENT);

        // createDialogAt, onDialogEvent and onDialogClosed all delegate to this manager.
        dialogManager = new DialogManager(this);

        com.tapjoy.f.a(getApplicationContext(), TapjoyConfig.APP_ID, TapjoyConfig.SECRET_KEY);

        final IntentFilter mScreenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        mScreenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);

        final int id = R.id.softViewPlaceholder;
        photoLayoutId = id;

        // The three helper views are assigned before createViews and before the controllers below
        // that take them as arguments.
        networkHelper = new SoftViewWrapper(this, this);
        adsHelper = new NewsSoftView(this, this);
        bottomGrid = new GridSoftView(this, this);
        createViews();

        initSoundsInternal();

        // Every screen shares the content group, which initAfterLayout set to the soft-view
        // placeholder.
        overlayView = new TongueScreen(this, TalkingFriendsApplication.gameConfig);
        userScreen = new UserInfoScreen(this, getContentGroup());
        photoUserScreen = new PhotoUserScreen(this, getContentGroup());
        receivedScreen = new ReceivedPhotoScreen(this, getContentGroup());
        instructionsScreen = new CameraInstructionsScreen(this, getContentGroup());
        likesScreen = new LikesController(this, getContentGroup());
        shareScreen = new ShareSheet(this, getContentGroup());

        photoFlow = new RewardedPhotosLoader(this);
        userFlow = new PictureReporter(this);

        GcmIntentService.setListener(new PushEventBridge(getDataManager()));
        pushManager = new PushRegistrationHelper(this);

        // userSession is built from networkHelper and adsHelper, so it must follow their creation.
        userSession = new NewsController(this, networkHelper, adsHelper);

        // The grid button controller wraps bottomGrid; its interstitial support is switched on
        // only when Interstitial.shouldUseO7Interstitials allows it.
        adController = new GridButtonView(this, bottomGrid);
        adController.setInterstitialEnabled(Interstitial.shouldUseO7Interstitials(this));
        adController.addListener(new GridResultListener(this));
        cameraManager = new SceneHolder(this);
        mediaManager = new MainState(this);
        adController.addListener(new GridPushListener(this));
        adController.addListener(new GridScreenListener(this));

        userSession.setCallback(new AdCloseListener(this));

        adController.setDeferred(false);

        interstitial = new Interstitial(this);

        // launchStartup returns true when the animation must wait, such as for a like-notification
        // likes fetch. A progress spinner then shows until runStartupAnimation hides it.
        final boolean postponeAnimation = launchStartup(false);
        if (!postponeAnimation)
        {
            this.runStartupAnimation(false, false);
        } else
        {
            this.findViewById(R.id.splashProgress).setVisibility(View.VISIBLE);
        }
    }

    protected final void startSession()
    {
        // A null mediaManager means initGame has not run, so the session start is skipped.
        if (mediaManager == null)
        {
            return;
        }

        appStarted = true;
        mediaManager.started = true;

        adManager.newSession();
        // With fromSession true, launchStartup never starts the photo waiting step and never
        // postpones, so its result is ignored.
        launchStartup(true);
    }

    private boolean launchStartup(final boolean fromSession)
    {
        boolean postponeAnimation = true;

        // consumePrefFlag reads and clears the flag, so a notification launch counts only once.
        final boolean fromNotification = consumePrefFlag("gotNotification");
        adController.setGridEnabled(fromNotification);
        userSession.setExtendedWait(fromNotification);
        userSession.showHtmlNews();

        pushManager.refreshRegistration();
        // A new PromoDialogGate is created on every startup, replacing the previous one.
        menuHandler = new PromoDialogGate(this);

        interstitialBlockCount = 0;
        interstitialPauseCount = 0;

        // fresh install & no session launch
        if ((TalkingFriendsApplication.getMainActivity().getSharedPreferences(
                TalkingFriendsApplication.getMainActivity().getPrefsName(), Context.MODE_PRIVATE)
                .getInt("numSessions", 0) == 0) && !fromSession)
        {
            // Only the first-ever launch takes this path: the photo flow starts waiting,
            // postponeAnimation stays true, and no launch event is logged.
            photoFlow.startWaiting();
        } else
        {
            // Example: fromLikeNotification true and fromSession false postpones the animation;
            // any other combination does not.
            final boolean fromLikeNotification = consumePrefFlag("gotLikeNotification");
            if (!fromLikeNotification || fromSession)
            {
                postponeAnimation = false;
            } else
            {
                postponeAnimation = true;
            }

            if (fromLikeNotification)
            {
                // For a like notification, the grid view is hidden, all notifications are
                // cancelled, and likes are fetched with the postpone choice.
                if (gridView != null)
                {
                    gridView.hideView();
                }
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                photoFlow.fetchLikes(true, postponeAnimation);
            }

            final Bundle extras = getIntent().getExtras();

            boolean doGridLaunch = false;
            // A notification launch needs extras without a disableGrid key and a
            // launchedViaNotification timestamp that is non-zero and different from the stored
            // one. getLong yields 0 when the key is missing.
            if (extras != null && extras.get("disableGrid") == null)
            {
                final SharedPreferences startPrefs = getSharedPreferences("startup", Context.MODE_PRIVATE);
                final long oldTimeStamp = startPrefs.getLong("lastNotification", 0);
                final long timeStamp = extras.getLong("launchedViaNotification");
                // Example: stored 0 and extra 1234 logs "notification" and stores 1234.
                // Relaunching with 1234 again fails the check and falls through to grid or
                // homescreen.
                if (timeStamp != 0 && oldTimeStamp != timeStamp)
                {
                    doGridLaunch = true;
                    final SharedPreferences.Editor editor = startPrefs.edit();
                    editor.putLong("lastNotification", timeStamp);
                    editor.commit();
                }
            }

            if (doGridLaunch)
            {
                logLaunch("notification");
            } else
            {
                // disableGrid must hold a Long, compared against lastGrid; each distinct timestamp
                // counts as a grid launch once.
                final Bundle extras2 = getIntent().getExtras();

                if (extras2 != null)
                {
                    final Long currentTimestamp;
                    currentTimestamp = (Long) extras2.get("disableGrid");
                    if (currentTimestamp != null)
                    {
                        final SharedPreferences startPrefs = getSharedPreferences("startup", Context.MODE_PRIVATE);
                        final long oldTimeStamp = startPrefs.getLong("lastGrid", 0);
                        final long timeStamp = currentTimestamp.longValue();
                        if (oldTimeStamp != timeStamp)
                        {
                            doGridLaunch = true;
                            final SharedPreferences.Editor editor = startPrefs.edit();
                            editor.putLong("lastGrid", timeStamp);
                            editor.commit();
                        }
                    }
                }

                gridLaunch = doGridLaunch;
                if (gridLaunch)
                {
                    logLaunch("grid");
                } else
                {
                    logLaunch("homescreen");
                }
            }
        }
        return postponeAnimation;
    }

    protected final void runStartupAnimation(boolean onCreate, boolean postponed)
    {
        this.findViewById(R.id.splashProgress).setVisibility(View.GONE);
        // The spinner hides first, and DelayedStateCall then runs synchronously on this thread.
        new DelayedStateCall(this, onCreate, postponed).run();
    }

    protected final void onSplashFinished(boolean onCreate, boolean postponed)
    {
        Analytics.startTracking(this);
        TalkingFriendsApplication.resetSession();

        closeAppSession();
        // mediaManager starts receiving analytics state changes from here on.
        getAnalytics().addStateListener(mediaManager);

        if (traceHandler != null)
        {
            traceHandler.activate();
        }

        // The resume runnable runs later on the handler, after appStarted is already true.
        getHandler().post(new DelayedResumeRunnable(this, postponed, onCreate));

        appStarted = true;
    }

    @Override
    public void onBackPressed()
    {
        boolean pressedBackOnSoftViews = false;

        // activeDialogView takes priority over currentDialog; canDisable returning true means that
        // view consumed the back press.
        if (activeDialogView != null)
        {
            pressedBackOnSoftViews = activeDialogView.canDisable();
        } else if (currentDialog != null)
        {
            pressedBackOnSoftViews = currentDialog.canDisable();
        }

        if (!pressedBackOnSoftViews)
        {
            // Otherwise, if every listener allows it, pendingItems are asked in order; the first
            // to return true stops, and only if none does does the default back handling run.
            if (allListenersAllow())
            {
                for (BackPressListener item : pendingItems)
                {
                    if (item.onBackPressed(this))
                    {
                        return;
                    }
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    public final void softResumeApp()
    {
        // Any background image is removed before resuming.
        hideOverlay();

        getDataManager().postEvent(5);

        // While paused, only the flag is cleared; the base resume runs later when the activity
        // resumes.
        if (paused)
        {
            appSoftPaused = false;
        } else
        {
            super.softResumeApp();
        }
    }

    @Override
    public final void softPauseApp()
    {
        // While paused, only the flag is recorded; the base soft pause is not called.
        if (paused)
        {
            appSoftPaused = true;
        } else
        {
            super.softPauseApp();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // This matches the registration in handleResume, which creates a new receiver on the next
        // resume.
        if (gcmReceiver != null)
        {
            unregisterReceiver(gcmReceiver);
            gcmReceiver = null;
        }

        // A null state sends the next handleResume to the plain restart or resume runnables unless
        // onRestart runs first.
        lifecycleState = null;

        // paused is set before the events below are posted.
        paused = true;

        // Both branches run pauseSessionState; they differ only in the event number posted.
        if (appSoftPaused)
        {
            getDataManager().postEvent(-6);

            pauseSessionState();
        } else
        {
            getDataManager().postEvent(-2);
            pauseSessionState();
        }

        scheduleHide();

        TalkingFriendsApplication.onAppPaused();

        Analytics.stopTracking(this);
    }

    private void pauseSessionState()
    {
        // Recording stops before anything else. In the soft-paused case the flush and background
        // steps are skipped, but the engine is always switched off at the end.
        stopPendingWork();

        if (!appSoftPaused)
        {
            getAnalytics().pause();

            sharedState.flush();

            getAnalytics().resume();

            // The background is shown only if a background bitmap exists and the frame is in the
            // layout.
            if (TalkingFriendsApplication.getBackgroundBitmap() != null)
            {
                FrameLayout bgFrame = (FrameLayout) this.findViewById(R.id.bgFrame);
                if (bgFrame != null)
                {
                    showBackground(true);
                }
            }
        }

        toggleEngine(false);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        getDataManager().postEvent(-3);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        getDataManager().postEvent(-4);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        getDataManager().postEvent(-5);

        // Unless restarting or finishing for orientation, destroying the activity ends the whole
        // process.
        if (restartApp)
        {
            Intent intent = new Intent(getIntent());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else
        {
            if (!finishedForOrientation)
            {
                System.exit(0);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // No options menu before the app has started or while it is soft-paused.
        if (!appStarted || appSoftPaused)
        {
            return false;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The settings item opens Preferences with request code 12, whose result returns through
        // onActivityResult.
        if (item.getItemId() == R.id.settings)
        {
            onEmptyHook();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onEmptyHook()
    {
        final Intent myIntent = new Intent(this, Preferences.class);
        myIntent.putExtra("isFullVersion", false);
        myIntent.putExtra("openTimePicker", false);
        startActivityForResult(myIntent, 12);
    }

    @Override
    public final Dialog createDialogAt(int id, Dialog dialog)
    {
        return dialogManager.checkAndOpenDialog2(id, dialog);
    }

    @Override
    public final void onDialogEvent(int id)
    {
        dialogManager.onDialogAnswered2(id);
    }

    @Override
    public final void onDialogClosed(int id)
    {
        dialogManager.onDialogCanceled2(id);
    }

    @Override
    protected final Switchable findDialogById(int id)
    {
        Switchable dialog = null;
        // Ids map as 1 user, 2 photo user, 3 received, 5 camera instructions, 6 likes and 7 share;
        // every other id, including -2, is resolved by the base class.
        switch (id)
        {
            case 1:
                dialog = userScreen;
                break;
            case Main.ID_PHOTO_USER:
                dialog = photoUserScreen;
                break;
            case Main.ID_RECEIVED:
                dialog = receivedScreen;
                break;
            case Main.ID_CAMERA_INSTRUCTIONS:
                dialog = instructionsScreen;
                break;
            case Main.ID_LIKES:
                dialog = likesScreen;
                break;
            case Main.ID_SHARE:
                dialog = shareScreen;
                break;
            default:
                dialog = super.findDialogById(id);
        }
        return dialog;
    }

    /**
     * Sound loading happens in initSoundsInternal instead, called from initGame.
     */
    public final void initSounds()
    {
    }

    @Override
    protected final void onDialogDismissed(int id)
    {
        super.onDialogDismissed(id);
    }

    /**
     * Returns false only while likes is on top, and arms pendingLikesRefresh for when it is
     * dismissed.
     */
    public final boolean canReturnToRoot()
    {
        if (currentDialog == likesScreen)
        {
            pendingLikesRefresh = true;
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------
    // Activity flow
    // ---------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that the interstitial recognises as its own is consumed here.
        if (interstitial != null)
        {
            if (interstitial.hasReturned(data))
            {
                return;
            }
        }

        // Results that arrive before the app has started are dropped.
        if (!appStarted)
        {
            return;
        }

        final ActivityResult result = new ActivityResult(requestCode, resultCode, data);
        // Every accepted result posts event -7. A paused activity keeps it for handleResume;
        // otherwise it is handled now.
        getDataManager().postEvent(-7, result);

        if (paused)
        {
            pendingResult = result;
        } else
        {
            handleActivityResult(result);
        }
    }

    protected final void handleActivityResult(final ActivityResult result)
    {
        // Event -8 is posted before the result is dispatched.
        getDataManager().postEvent(-8, result);
        dispatchActivityResult(result.getRequestCode(), result.getResultCode(), result.getData());
    }

    private static void logLaunch(final String launchedVia)
    {
        // childMode is logged as "on" or "off".
        Analytics.logEvent("AppLaunched", "launchedVia", launchedVia, "childMode",
                TalkingFriendsApplication.isChildMode() ? "on" : "off");
    }

    /**
     * Read-and-clear on the "prefs" file: returns true once per set flag. commit writes
     * synchronously, so the flag is already false on disk when this returns.
     */
    private boolean consumePrefFlag(final String flagName)
    {
        final SharedPreferences sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        if (sp.getBoolean(flagName, false))
        {
            final SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(flagName, false);
            editor.commit();
            return true;
        }
        return false;
    }

    /**
     * These ids are used by findDialogById and showDialogById.
     */
    public static final int ID_RECEIVED = 3;

    public static final int ID_PHOTO_USER = 2;
    public static final int ID_CAMERA_INSTRUCTIONS = 5;
    public static final int ID_LIKES = 6;

    public static final int ID_SHARE = 7;

    @Override
    public final String getAudioBitrate()
    {
        return "700k";
    }

    @Override
    public final void onEngineReady()
    {
        Analytics.logEvent("ClickOfflineAdvertisement");
        // The event is always logged, but photo sharing starts only when the app is not
        // soft-paused.
        if (!appSoftPaused)
        {
            mediaManager.startPhotoShare();
        }
    }

    public final GridButtonView getAdController()
    {
        return adController;
    }

    public final PushRegistrationHelper getPushManager()
    {
        return pushManager;
    }

    public final SceneHolder getCameraManager()
    {
        return cameraManager;
    }

    public final MainState getMediaManager()
    {
        return mediaManager;
    }

    @Override
    public final boolean allowsAds()
    {
        // Both ad switches here return false, so this activity declares no ads and no banners.
        return false;
    }

    @Override
    public final boolean shouldShowInterstitials()
    {
        return super.shouldShowInterstitials();
    }

    @Override
    public final boolean hasBannerAds()
    {
        return false;
    }

    public final Map<Integer, Dialog> getDialogs()
    {
        return dialogs;
    }

    /**
     * The flag is cleared directly, without the softResumeApp steps.
     */
    final void clearAppSoftPaused()
    {
        appSoftPaused = false;
    }

    public final PromoDialogGate getMenuHandler()
    {
        return menuHandler;
    }

    public final O7RelativeLayout getTopLevelLayout()
    {
        return topLevelLayout;
    }

    @Override
    protected final void onFlush()
    {
        // Any interstitial ad is hidden on flush.
        if (interstitial != null)
        {
            interstitial.hideAd();
        }
    }

    @Override
    public final void hideOverlay()
    {
        // Only the first child of bgFrame is removed, its bitmap cleared first, and the frame
        // hidden. An empty frame is left untouched.
        FrameLayout bgFrame = (FrameLayout) this.findViewById(R.id.bgFrame);
        ImageView currentBg = (ImageView) bgFrame.getChildAt(0);

        if (currentBg != null)
        {
            currentBg.setImageBitmap(null);

            bgFrame = (FrameLayout) this.findViewById(R.id.bgFrame);
            bgFrame.removeViewAt(0);
            bgFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showBackground(boolean visible)
    {
        // The visible argument is not read. Each call decodes the resource again and adds a new
        // ImageView, so two calls leave two children, and hideOverlay removes only one.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.background);
        if (b != null)
        {
            ImageView bg = new ImageView(this);
            bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bg.setImageBitmap(b);

            FrameLayout bgFrame = (FrameLayout) this.findViewById(R.id.bgFrame);
            bgFrame.addView(bg);

            bgFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final Bitmap composeBitmap(List<FrameLoader> loaders, boolean shaderActive)
    {
        // Always returns null.
        return null;
    }

    public final PhotoUserScreen getPhotoUserScreen()
    {
        return photoUserScreen;
    }

    public final LikesController getLikesScreen()
    {
        return likesScreen;
    }


    /**
     * Maps a raw resource id to the sample id that SoundPool returned for it.
     */
    private Map<Integer, Integer> soundIds;
    private SoundPool soundPool;
    private View bgView;

    public final View getBgView()
    {
        return this.bgView;
    }

    public final void setBgView(final View bgView)
    {
        this.bgView = bgView;
    }

    public final LinearLayout getToolbar()
    {
        return toolbar;
    }

    public final void setToolbar(final LinearLayout toolbar)
    {
        this.toolbar = toolbar;
    }

    public final void flushLikes()
    {
        // The list's monitor is held across the size check, the selection and the show. An empty
        // list opens nothing.
        synchronized (likesScreen.getPictures())
        {
            if (likesScreen.getPictures().size() > 0)
            {
                likesScreen.selectFirstPicture();
                showDialogById(Main.ID_LIKES);
            }
        }
    }

    public final void showReceivedPictures(final List<SmytPicture> pictures, final boolean isReceivedPictures)
    {
        // The pending flag is cleared even when nothing is shown.
        photoFlow.setDialogPending(false);

        // Example: four pictures, or null, show nothing; five or more initialise the received
        // screen and open id 3.
        if (pictures == null || pictures.size() < 5)
        {
            // fewer than five pictures are not shown
        } else
        {
            receivedScreen.initialize(pictures, true, isReceivedPictures);
            showDialogById(Main.ID_RECEIVED);
        }
    }

    private void initSoundsInternal()
    {
        // At most two sounds play at once, on the music stream. Each of the five samples is loaded
        // with priority 1.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<Integer, Integer>();
        final int[] soundsToLoad = new int[]
                {
                        R.raw.camera_flash,
                        R.raw.camera,
                        R.raw.like1,
                        R.raw.swipe2,
                        R.raw.whoosh_eq
                };
        for (int item : soundsToLoad)
        {
            soundIds.put(item, soundPool.load(this, item, 1));
        }
    }

    public final void playSound(int id)
    {
        // id must be one of the five raw ids loaded above. Playback is at full volume on both
        // channels, with no loop and normal rate.
        int soundId = soundIds.get(id);
        float volume = 1.0f;
        soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
    }

    public final SocialSession getSocialManager()
    {
        return TalkingFriendsApplication.getSocialSession();
    }

    public static Core getStateManager()
    {
        // Returns the same core object as getAnalytics.
        return getAnalytics();
    }

    // Stops the microphone recording before the engine pauses
    private void stopPendingWork()
    {
        com.ixtenix.engine.GameEngine.getInstance().stopRecording();
    }

    // Grid results: the ad providers are set up, and the grid-derived views of the camera screen refreshed
    final void handleGridResult(final String providers, final boolean downloaded)
    {
        // The ad providers are built on the UI thread while setupAds waits, so it runs off it
        new Thread("AdSetup")
        {
            @Override
            public void run()
            {
                setupAds(Main.this, providers, downloaded);
            }
        }.start();
        // The camera screen's grid button and update prompt are refreshed on the UI thread; this
        // is skipped when initGame has not yet created cameraManager.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (cameraManager != null)
                {
                    cameraManager.getInfoScene().refreshGridButton();
                    cameraManager.getInfoScene().showUpdateApp();
                }
            }
        });
    }

    public final void onPreviewStarted()
    {
        // Like resetMainScreen, this resets the camera scene corners.
        cameraManager.getCameraScene().resetCorners();
    }

    // The camera was released on a display it cannot serve; shows the given dialog
    public final void onCameraReleased(int dialogId)
    {
        createDialog(dialogId);
    }

    public final void resetMainScreen()
    {
        cameraManager.getCameraScene().resetCorners();
    }

    // Full-screen soft views over the camera: the camera closes while any of them shows
    public final void onOverlayShown()
    {
        // The post-increment test hides the camera only when the first overlay appears.
        if (overlayCount++ == 0)
        {
            cameraManager.hide();
        }
    }

    public final void onOverlayHidden()
    {
        // The count never drops below zero on an unmatched hide, and the camera returns only when
        // not paused. Example: two shows give 2; the first hide gives 1 and does nothing, the
        // second gives 0 and shows the camera.
        if (overlayCount > 0 && --overlayCount == 0 && !paused)
        {
            cameraManager.show();
        }
    }

    public final void onReceivedPhotoShown()
    {
        onOverlayShown();
    }

    public final void onReceivedPhotoHidden()
    {
        onOverlayHidden();
    }

    /**
     * Counts as an overlay shown, so it must be paired with onLikesClosed or another hide call.
     */
    public final void refreshScreen()
    {
        onOverlayShown();
    }

    public final void onLikesClosed()
    {
        onOverlayHidden();
    }

    public final RewardedPhotosLoader getSessionManager()
    {
        return photoFlow;
    }

    public final ReceivedPhotoScreen getReceivedScreen()
    {
        return receivedScreen;
    }

    public final PictureReporter getUserFlow()
    {
        return userFlow;
    }
}
