package com.ixtenix.media.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;
import java.io.IOException;

/**
 * The singleton instance holds no state, since saveRingtone is static.
 */
public class RingtoneSaver {

	public static final String TAG = RingtoneSaver.class.getName();
	
	private static RingtoneSaver instance;

	public static RingtoneSaver getInstance() {
		if (instance == null) {
			instance = new RingtoneSaver();
		}
		return instance;
	}
	
	private RingtoneSaver() {
		// private
	}

    /**
     * Copy the converted ringtone to the SD card, register it as a sound file
     * in the MediaStore DB and set it as the default ringtone.
     */
    public static void saveRingtone(Activity context)
    {
        try
        {
            File source = TalkingFriendsApplication.getRingtoneFile();
            new StringBuilder().append("Converted ringtone file=").append(source.getAbsolutePath());
            File targetFolder = new File(Environment.getExternalStorageDirectory(), "TalkingFriends");
            File targetFile = new File(targetFolder, source.getName());
            
            // Check how many times it's the same ringtone saved (used for naming ringtone)
            int newNameCountID = CommonUtils.getAvailableIndex(targetFile);
            // Get unique file path for intended destination
            targetFile = CommonUtils.getUniqueFile(targetFile);
            new StringBuilder().append("New ringtone file=").append(targetFile.getAbsolutePath());
            
            try 
            {
                CommonUtils.copyFile(source, targetFile);
            } 
            catch (IOException e) 
            {
                new StringBuilder().append("Cannot copy source=").append(source.getAbsolutePath())
                        .append(" to destination=").append(targetFile.getAbsolutePath());
                // The exception is rethrown so the outer catch passes it on. No MediaStore row is
                // written when the copy fails.
                throw e;
            }
            new StringBuilder().append("Stored ringtone file=").append(targetFile.getAbsolutePath());
            
            //
            // Insert it into the database
            //
            String authorTitle = TalkingFriendsApplication.getArtistName();
            String glossaryTitle = TalkingFriendsApplication.ringtoneTitle;
            
            // Check if file with same name already exists and add increment to it
            if(newNameCountID > 1)
            {
                // From the second copy on, the title gets a suffix. For example, a count of 3
                // gives "<title> 3". The first copy keeps the plain title.
                glossaryTitle += " " + newNameCountID;
            }
            
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, targetFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, glossaryTitle);
            // The size is read after the copy, so it is the length of the stored file.
            values.put(MediaStore.MediaColumns.SIZE, targetFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.ARTIST, authorTitle);
            values.put(MediaStore.Audio.Media.ALBUM, "Talking Friends");            
            // The same row is flagged as ringtone, notification, alarm and music, so it is listed
            // under each of those types.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);            // Store file in given store (ringtones in this case)
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);  
            values.put(MediaStore.Audio.Media.IS_ALARM, true);  
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);  
            
            // Picks the internal or external audio table from the target path.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(targetFile.getAbsolutePath());
            ContentResolver resolver = context.getContentResolver();
            Uri newUri = resolver.insert(uri, values);
            // A null insert result becomes an exception, so the default ringtone is never pointed
            // at a row that does not exist.
            if (newUri == null) 
            {
                String msg = "Cannot insert new audio to database with URI=" + uri;
                Exception e = new Exception(msg);
                throw e;
            }
            new StringBuilder().append("Ringtone database URI=").append(newUri.toString());
            
            // This is reached only after a successful insert. Changing the system default needs
            // the write-settings permission.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
            // Send log to Analytics
            Analytics.logEvent("ShareMenuCompleted", "video", "ringtone");
        }
        catch (Throwable e) 
        {
        	// Every failure, checked or not, leaves this method as the original exception and is
        	// never wrapped, even though the signature declares none.
        	throw RingtoneSaver.<RuntimeException>sneakyThrow(e);
        }
    }

    /** Rethrows the given throwable unchanged, even when it is a checked exception. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception is thrown without a throws clause.
        throw (T) thrown;
    }
}
