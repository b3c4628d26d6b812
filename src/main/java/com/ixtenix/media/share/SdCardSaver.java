/*
 * Copies the shared video into a TalkingFriends folder on external storage, under a name produced
 * by CommonUtils.getUniqueFile, and then asks the media scanner to index the copy. saveFile takes
 * its source from the video sharer and returns whether the copy succeeded.
 */
package com.ixtenix.media.share;

import android.app.Activity;
import android.os.Environment;

import com.ixtenix.imageloader.BaseMediaScanner;
import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;
import java.io.IOException;

public class SdCardSaver {

	public static final String TAG = SdCardSaver.class.getName();

	private static SdCardSaver instance;

	private SdCardSaver () {
		// private
	}

	public static SdCardSaver getInstance() {
		if (instance == null) {
			instance = new SdCardSaver();
		}
		return instance;
	}

	private static boolean copyFile(Activity context, File source) {
        File targetFolder = new File(Environment.getExternalStorageDirectory(), "TalkingFriends");
        File targetFile = CommonUtils.getUniqueFile(new File(targetFolder, source.getName()));
		boolean success = true;
		try {
			// The scan is requested only after the copy has completed.
			CommonUtils.copyFile(source, targetFile);
			
	        // Let the gallery app know that a new file was created
	        BaseMediaScanner scanner = new BaseMediaScanner(context, targetFile);
	        scanner.scan();
		}
		catch (IOException e) {
			// A copy failure is reported through the return value instead of an exception, and no
			// scan is requested.
			success = false;
			new StringBuilder().append(e.getMessage()).append(", path: ").append(targetFile);
			e.printStackTrace();
		}
		
		return success;
	}

	public final boolean saveFile(Activity context) {
        File source = TalkingFriendsApplication.getVideoSharer().getVideoFile();
		boolean success;
		
		success = copyFile(context, source);
		
		return success;
	}
}
