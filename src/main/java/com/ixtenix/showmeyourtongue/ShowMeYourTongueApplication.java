package com.ixtenix.showmeyourtongue;

import android.os.Environment;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

/**
 * The application: app-wide flags and the way to the running Main.
 */
public class ShowMeYourTongueApplication extends TalkingFriendsApplication {

    /** False on limited devices (DeviceCapabilities.isLimited). */
    public static boolean fullFeatures = true;

    /** Background shown behind the engine before the camera scene is up. */
    public static int tutorialBackground = R.drawable.tutorial_bg;

    /** Number of likes fetched so far; each like gets the folder "likes/<counter>/". */
    public static int counter = 0;

    /** True: cached pictures go to the app's files dir; false: to external storage. */
    public static boolean enabled;

    /** The same storage choice, as read by the likes screen. */
    public static boolean newExternalStorage;

    @Override
    public void onCreate() {
        super.onCreate();
        // The screen scale comes from the bundled tutorial background (Main.readBounds), not from
        // animations on the SD card.
        forceSdCard = true;
    }

    /** Runs once the first layout is done: picks where pictures are cached. */
    static void initialize() {
        enabled = !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        newExternalStorage = enabled;
    }

    public static Main getMain() {
        return (Main) TalkingFriendsApplication.getMainActivity();
    }
}
