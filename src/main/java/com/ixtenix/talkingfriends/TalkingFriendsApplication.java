/*
 * Keeps app-wide state in static fields: the Application stores itself in onCreate, the main
 * activity comes in through setMainActivity and the engine through setEngine. getContext prefers
 * the Application and falls back to the main activity. Most storage paths derive from
 * getStorageDir, which picks external or internal files on each call. Names of cached data files
 * go into one set shared with the DataManager, and loadCachedData seeds each file once from a
 * bundled asset. Several flags are fixed constants; the rest are plain statics.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Environment;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.ixtenix.talkingfriends.data.DataManager;
import com.ixtenix.talkingfriends.push.PushSupport;
import com.ixtenix.talkingfriends.vca.Publisher;

import com.ixtenix.sharing.ShareManager;
import com.ixtenix.sharing.VideoSharer;
import com.ixtenix.sharing.facebook.FacebookSession;
import com.socialsdk.session.SocialSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The application and its app-wide registry: the main activity, the engine, storage places and
 * app settings. The main activity serves as the app's context for the rest of the code.
 */
public class TalkingFriendsApplication extends Application {
    /**
     * Set in onCreate; null before the system creates the Application, which is why getContext
     * falls back to the main activity.
     */
    private static TalkingFriendsApplication application;
    /**
     * Null until setMainActivity is called; getInstance and getMainActivity both return it as is.
     */
    private static MainProxy mainActivity;
    private static GameEngine engine;

    /**
     * Names of the cached data files kept in the app's files folder.
     */
    private static final Set<String> dataFiles = new LinkedHashSet<String>();

    /**
     * Built once at class load with the same set instance that registerDataFile and loadCachedData
     * add names to.
     */
    private static final DataManager dataManager = new DataManager(dataFiles);

    public static boolean initialized;
    public static boolean forceSdCard;
    public static boolean internalAssetsFirst;

    /**
     * Must stay above recordBufferSize: static fields initialize top to bottom, so
     * minRecordBufferSize reads 16000 here, while below it would read 0 and the fallback would
     * give 0.
     */
    public static int sampleRate = 16000;
    /**
     * Computed once at class load; assigning sampleRate later does not recompute it.
     */
    public static int recordBufferSize = minRecordBufferSize();
    /**
     * Decimation of the bundled sounds: 1 keeps every sample.
     */
    public static int B = 1;

    public static String aboutMode;
    public static String gameConfig;
    public static String gcmSenderId = "sender@mail.example";
    public static String appId = "YOUR_FACEBOOK_APP_ID";
    public static String renRenClientId = "YOUR_RENREN_CLIENT_ID";
    public static String subscribeLinkBase = "http://apps.vendor.example/subscribe?";
    public static String subscribeLinkSalt = "YOUR_SUBSCRIBE_SALT";
    public static String ringtoneTitle = "Ringtone";
    public static String animationImageName = "padding/padding.jpg";
    public static String splashImagePath;

    private static boolean debugMode;
    private static boolean loggingEnabled;
    private static boolean superstarMode;
    private static int backgroundResId;
    private static Bitmap backgroundBitmap;
    private static int resumedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    private static int minRecordBufferSize() {
        // With 16000 Hz, a device result of 0 or a negative error code falls back to 16000 / 10 *
        // 2 = 3200 bytes, which is 1600 mono samples.
        int size = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // One tenth of a second of 16-bit samples when the device reports no size.
        return size > 0 ? size : sampleRate / 10 * 2;
    }

    public static MainProxy getInstance() {
        return mainActivity;
    }

    public static MainProxy getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(MainProxy activity) {
        mainActivity = activity;
    }

    public static Context getContext() {
        // Prefers the Application; returns the main activity only before onCreate has run, and
        // null when neither is set.
        return application != null ? application : mainActivity;
    }

    public static Context getResumeState() {
        return mainActivity;
    }

    /**
     * Installs the bundled copy of a cached data file (an asset of the same name) when the app has
     * none yet, so the file can be read before the first download.
     */
    public static void loadCachedData(Activity activity, String name) {
        // Registered first, so the name is listed even when the file already exists or no asset is
        // bundled.
        registerDataFile(activity, name);
        File file = activity.getFileStreamPath(name);
        // An existing file is kept as is; a newer bundled asset never replaces a downloaded or
        // earlier copy.
        if (file.exists()) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getAssets().open(name);
            // Opened only after the asset opened, so a missing asset leaves no empty file behind;
            // a failure mid-copy is cleaned up by the delete below.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // No bundled copy: the file appears with the first download.
            file.delete();
        } finally {
            // Both streams close here whether the copy finished or threw; close skips the one that
            // is still null.
            close(in);
            close(out);
        }
    }

    public static void registerDataFile(Activity activity, String name) {
        // Guarded because the set is shared with the DataManager and LinkedHashSet has no locking
        // of its own; a repeated name is ignored and the first insertion order is kept.
        synchronized (dataFiles) {
            dataFiles.add(name);
        }
    }


    /** Closes c if present, ignoring a failure to close. */
    public static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    // Storage

    public static boolean useSdCard() {
        // Both must hold: external storage mounted and getExternalFilesDir giving a folder, which
        // it can fail to do even when mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && getContext().getExternalFilesDir(null) != null;
    }

    public static File getStorageDir() {
        // Decided anew on each call, so a card mounted or removed between calls moves later files
        // to the other folder.
        return useSdCard() ? getContext().getExternalFilesDir(null) : getContext().getFilesDir();
    }

    public static String getAnimationImageName() {
        return animationImageName;
    }

    public static File getAssetsPath() {
        return getStorageDir();
    }

    public static AssetManager getAssetSource() {
        return getContext().getAssets();
    }

    /**
     * The context argument is not used; the result is the storage dir.
     */
    public static File getDlcDirectory(Context context) {
        return getAssetsPath();
    }

    public static String getExternalBasePath() {
        return getStorageDir().getAbsolutePath() + File.separator;
    }

    public static String getAppDirPath() {
        Context context = getContext();
        return context == null ? "" : context.getApplicationInfo().dataDir + File.separator;
    }

    // Facebook sign-in and video sharing services (com.ixtenix.sharing).
    public static final FacebookSession facebookSession = new FacebookSession();
    private static final VideoSharer videoSharer = new VideoSharer();
    private static final ShareManager shareManager = new ShareManager();

    public static FacebookSession getFacebook() {
        return facebookSession;
    }

    public static SocialSession getSocialSession() {
        // A new session wrapper per call, around the SDK of the one shared Facebook session.
        return new SocialSession(facebookSession.getSdk());
    }

    public static VideoSharer getVideoSharer() {
        return videoSharer;
    }

    public static ShareManager getShareManager() {
        return shareManager;
    }

    public static File getVideoFile() {
        return new File(getStorageDir(), "video.avi");
    }

    public static File getRingtoneFile() {
        return new File(getStorageDir(), "ringtone.wav");
    }

    public static File getShareFile(boolean audioOnly) {
        // True picks ringtone.wav, false video.avi, both in the current storage dir.
        return audioOnly ? getRingtoneFile() : getVideoFile();
    }

    // Views and engine

    public static void setEngine(GameEngine gameEngine) {
        // Must run before getSurfaceView or getBackgroundView, which call into engine without a
        // null check.
        engine = gameEngine;
    }

    public static SurfaceView getSurfaceView() {
        return engine.getSurfaceView();
    }

    public static ImageView getBackgroundView() {
        return engine.getBackgroundView();
    }

    /**
     * Sets the drawable shown behind the game while it is paused.
     */
    public static void setBackground(int drawableResId) {
        backgroundResId = drawableResId;
        // Clearing the cached bitmap makes the next getBackgroundBitmap decode the new drawable.
        backgroundBitmap = null;
    }

    public static Bitmap getBackgroundBitmap() {
        // Decoded lazily on first request and then reused; with no drawable set (id 0) the result
        // is null.
        if (backgroundBitmap == null && backgroundResId != 0) {
            backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), backgroundResId);
        }
        return backgroundBitmap;
    }

    public static String getSplashImagePath() {
        return splashImagePath;
    }

    // Names

    public static String getAppName() {
        Context context = getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getAppNameResId() {
        return getContext().getApplicationInfo().labelRes;
    }

    public static String getArtistName() {
        return getAppName();
    }

    public static String getDefaultTitle() {
        return getAppName();
    }

    public static String getDefaultVideoTitle() {
        return getAppName();
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        // The runtime's http.agent property when set, otherwise the app name.
        return agent != null ? agent : getAppName();
    }

    // Flags

    public static boolean isInDebugMode() {
        return debugMode;
    }

    public static boolean isTestMode() {
        return debugMode;
    }

    public static boolean isDebug() {
        // Comes from the engine's switch, not the debugMode field; false when no engine is set.
        return engine != null && engine.isDebugMode();
    }

    public static boolean isShowTouchZones() {
        return isDebug();
    }

    public static boolean isDevBuild() {
        return false;
    }

    public static boolean isTestBuild() {
        return false;
    }

    public static boolean isTraceEnabled() {
        return loggingEnabled;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static boolean isMenuBlocked() {
        return false;
    }

    public static boolean isGridAvailable() {
        return true;
    }

    public static boolean hasCustomOfferProvider() {
        return false;
    }

    /**
     * Premium is on only when the user owns it in the store.
     */
    public static boolean isPremium() {
        MainProxy main = mainActivity;
        // False when there is no main activity or it has no data store yet.
        return main != null && main.getDataStore() != null
                && main.getDataStore().isPurchased(com.ixtenix.talkingfriends.data.DataStore.ITEM_PREMIUM);
    }

    public static boolean isChildMode() {
        return false;
    }

    public static boolean isRestrictedMode(Context context) {
        return isChildMode();
    }

    public static boolean isPushDisabled() {
        return false;
    }

    public static boolean isRatingDisabled() {
        return false;
    }

    public static boolean isSocialDisabled() {
        return false;
    }

    public static void setSuperstarMode(boolean enabled) {
        superstarMode = enabled;
    }


    // Session

    public static void onActivityResumed() {
        // A plain counter: each resume adds one, each pause takes one away, and resetSession sets
        // it back to 0.
        resumedActivities++;
    }

    public static void onActivityPaused() {
        resumedActivities--;
    }

    public static void onAppPaused() {
        // The main activity saves its own state on pause; the application keeps none of its own.
    }

    public static void resetSession() {
        resumedActivities = 0;
    }

    // Services

    public static Publisher getPublisher() {
        return new Publisher(facebookSession);
    }

    public static DataManager getDataManager() {
        return dataManager;
    }

    public static PushSupport getPushSupport() {
        return new PushSupport(getContext());
    }
}
