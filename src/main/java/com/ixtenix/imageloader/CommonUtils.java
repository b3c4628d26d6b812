package com.ixtenix.imageloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;

import com.ixtenix.funnetworks.util.BitmapLoader;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Static helpers for files, asset lookup, networking, hashing and UI messages; every method is
 * static and none keeps state between calls.
 */
public class CommonUtils {

	public static final String TAG = CommonUtils.class.getName();

	public static final Random random = new Random();
	
	/**
	 * Shows toast message on UI thread;
	 * 
	 * @param activity
	 * @param msg
	 */
	public static void showToast(Activity activity, String msg) {
		// Toast is created inside the runnable so this can be called from a background thread; the
		// activity's UI thread does the work.
		activity.runOnUiThread(new ToastRunnable(activity, msg));
	}
	
	/**
	 * Copy src file to dst file. If dst file does not exist, it is created
	 * 
	 * @param sourceFile
	 * @param destFile
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException {
		{
			if (!destFile.exists()) {
				destFile.createNewFile();
			}

			FileChannel source = null;
			FileChannel destination = null;
			// Streams are closed in finally so both channels are released even when the transfer
			// throws.
			try {
				source = new FileInputStream(sourceFile).getChannel();
				destination = new FileOutputStream(destFile).getChannel();
				destination.transferFrom(source, 0, source.size());
			} finally {
				if (source != null) {
					source.close();
				}

				if (destination != null) {
					destination.close();
				}
			}
		}
	}
	
	/**
	 * Method checks if file exists and calculates the available index for the
	 * next file
	 * 
	 * @param file
	 * @return
	 */
	public static int getAvailableIndex(File file) {

		// Returns 1 when the file does not exist. Otherwise the first free suffix starts at 2,
		// e.g. with "a.png" and "a(2).png" present this returns 3.
		int index = 1;

		if (file.exists()) {
			File path = file.getParentFile();
			if (path.exists()) {

				String fileName = file.getName();
				// The name must contain a dot; with none, lastIndexOf gives -1 and substring
				// throws.
				int indexOfDot = fileName.lastIndexOf('.');
				String fileExtension = fileName.substring(indexOfDot);
				String nameWithoutExtension = fileName.substring(0, indexOfDot);

				index = 1;

				File newFile = null;
				do {
					newFile = new File(path, nameWithoutExtension + "(" + (++index) + ")" + fileExtension);
				} while (newFile.exists());

			}
		}

		return index;
	}
	
	/**
	 * Returns a file at the given path that does not exist yet, adding an
	 * index to the name if needed
	 * 
	 * @param file
	 * @return
	 */
	public static File getUniqueFile(File file) {

		File path = file.getParentFile();
		String name = file.getName();

		// An index of 1 means the name is free and is kept unchanged.
		int indexToUse = getAvailableIndex(file);

		// Get new filepath
		if (indexToUse != 1) {
			int indexOfDot = name.lastIndexOf('.');
			String fileExtension = name.substring(indexOfDot);
			String nameWithoutExtension = name.substring(0, indexOfDot) + "(" + indexToUse + ")";
			file = new File(path, nameWithoutExtension + fileExtension);
		}

		// If directory doesn't exist create it
		if (!path.exists()) {
			// mkdir creates only the last directory level, so the grandparent must already exist.
			path.mkdir();
		}

		return file;
	}
	
	/**
	 * Method that lists all files for specific assets directory.
	 * 
	 * @param basePath
	 *            external storage base path
	 * @param assetManager
	 *            apk asset manager
	 * @param dir
	 *            asset directory name
	 * @param filenameFilter
	 *            filename filter
	 * @return list of files in directory
	 */
	public static String[] listAssets(File basePath, AssetManager assetManager, String dir, FilenameFilter filenameFilter) {
		String[] files;
		// The flag picks the lookup order: apk assets first, or external storage first.
		if (TalkingFriendsApplication.internalAssetsFirst) {
			files = listAssetsInternalFirst(basePath, assetManager, dir, filenameFilter);
		} else {
			// Validate directory path, remove trailing '/' sign.
			if (dir.endsWith("/")) {
				dir = dir.substring(0, dir.length() - 1);
			}
	
			try {
				// Try to load files from external storage. If we get none, we
				// are loading files from assets which are in apk.
				File fullDir = new File(basePath, dir);
	
				// Missing or empty directories throw on purpose so the catch below falls back to
				// apk assets.
				files = fullDir.list(filenameFilter);
	
				if (files == null || files.length == 0) {
					throw new RuntimeException("Asset doesn't exist: " + fullDir.getAbsolutePath());
				}
				
				for (int i = 0; i < files.length; i++) {
					// Every ".sd" occurrence is stripped so names match apk asset names; openAsset
					// adds the suffix back when it tries external storage.
					files[i] = files[i].replace(".sd", "");
				}
				// Only the external listing is sorted; the apk listing keeps the AssetManager
				// order.
				Arrays.sort(files);
			}
			// Catch this exception if to get files names from external storage
			// and return to load files from apks assets folder.
			catch (Exception e) {
				try {
					files = assetManager.list(dir);
	
					if (files.length == 0) {
						throw new IOException("No assets in internal storage for path: " + dir);
					}
					
					if (filenameFilter != null) {
						// filter requested files from apk
						List<String> list = new LinkedList<String>();
						for (int i = 0; i < files.length; i++) {
							// The filter gets a null directory here, so it must judge by name
							// only.
							if (filenameFilter.accept(null, files[i])) {
								list.add(files[i]);
							}
						}
						
						files = list.toArray(new String[0]);
					}
				} catch (Exception e1) {
					// Both sources failed; the asset error is wrapped and the external one is
					// dropped.
					throw new RuntimeException(e1);
				}
			}
		}

		return files;
	}
	
	/**
	 * Method that lists all files for specific assets directory but load files
	 * from internal storage first.
	 * 
	 * @param basePath
	 *            external storage base path
	 * @param assetManager
	 *            apk asset manager
	 * @param dir
	 *            asset directory name
	 * @param filenameFilter
	 *            filename filter
	 * @return list of files in directory
	 */
	private static String[] listAssetsInternalFirst(File basePath, AssetManager assetManager, String dir, FilenameFilter filenameFilter) {
		// Validate directory path, remove trailing '/' sign.
		if (dir.endsWith("/")) {
			dir = dir.substring(0, dir.length() - 1);
		}

		String[] files;
		try {
			// Try to load files from apks resource. If we get none, we
			// are loading files from external storage.
			files = assetManager.list(dir);

			// An empty apk directory counts as missing, so the lookup moves on to external
			// storage.
			if (files.length == 0) {
				throw new IOException("No assets in internal storage for path: " + dir);
			}
			
			if (filenameFilter != null) {
				// filter requested files from apk
				List<String> list = new LinkedList<String>();
				for (int i = 0; i < files.length; i++) {
					// The filter gets a null directory here, so it must judge by name only.
					if (filenameFilter.accept(null, files[i])) {
						list.add(files[i]);
					}
				}
				
				files = list.toArray(new String[0]);
			}
		}
		// Catch this exception if to get files names from assets resource and
		// return to load files from external storage
		catch (Exception e) {
			try {
				File fullDir = new File(basePath, dir);

				files = fullDir.list(filenameFilter);

				if (files == null || files.length == 0) {
					throw new RuntimeException("Asset doesn't exist: " + fullDir.getAbsolutePath());
				}
				
				for (int i = 0; i < files.length; i++) {
					files[i] = files[i].replace(".sd", "");
				}
				Arrays.sort(files);
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
		}

		return files;
	}
	
	/**
	 * Method that loads assets from external storage or if file doesn't exist
	 * load it from apk resources.
	 * 
	 * @param n
	 *            asset name
	 * @return input stream of given asset
	 */
	public static InputStream openAsset(File basePath, AssetManager assetManager, String n) {
		if (TalkingFriendsApplication.internalAssetsFirst) {
			return openAssetInternalFirst(basePath, assetManager, n);
		} else {
			// Double slashes are collapsed so joined paths resolve both on disk and in the apk.
			n = n.replace("//", "/");

			InputStream is = null;
			try {
				// Load ".sd" stream from external storage.
				is = new FileInputStream(new File(basePath, n + ".sd"));
			}
			catch (Exception e) {
				try {
					// Load stream from external storage.
					is = new FileInputStream(new File(basePath, n));
				} catch (Exception e1) {
					// Load asset from apks resources.
					try {
						is = assetManager.open(n);
					} catch (IOException e2) {
						// Only the apk failure reaches the caller; the earlier file errors are
						// dropped.
						throw CommonUtils.<RuntimeException>sneakyThrow(e2);
					}
				}
			}

			return is;
		}
	}
	
	/**
	 * Method that loads assets from apk resources or if file doesn't exist
	 * load it from external storage.
	 * 
	 * @param n
	 *            asset name
	 * @return input stream of given asset
	 */
	private static InputStream openAssetInternalFirst(File basePath, AssetManager assetManager, String n) {
		n = n.replace("//", "/");

		InputStream is = null;
		try {
			// Load stream from apks resources.
			is = assetManager.open(n);
		}
		// Load asset from external storage.
		catch (Exception e) {
			try {
				is = new FileInputStream(new File(basePath, n + ".sd"));
			} catch (Exception e1) {
				try {
					is = new FileInputStream(new File(basePath, n));
				} catch (IOException e2) {
					throw CommonUtils.<RuntimeException>sneakyThrow(e2);
				}
			}
		}

		return is;
	}
	
	/**
	 * Opens an asset from storage (name.sd, then name) when useSdCard is set, else from the apk.
	 */
	public static InputStream openStream(File basePath, boolean useSdCard, String n) throws IOException {
		if (!useSdCard) {
			return TalkingFriendsApplication.getAssetSource().open(n);
		}
		File sdFile = new File(basePath, n + ".sd");
		return new FileInputStream(sdFile.exists() ? sdFile : new File(basePath, n));
	}

	public static boolean isNetworkAvailable(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Counts a network that is still connecting as available.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}
	
	public static String sha1(String input) {
		String result = "";

		try {
			MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
			// ISO-8859-1 gives one byte per char, so input.length() equals the byte count; chars
			// above 0xFF are encoded as '?'.
			mDigest.update(input.getBytes("iso-8859-1"), 0, input.length());
			byte[] sha1hash = mDigest.digest();

			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < sha1hash.length; i++) {
				// Each byte yields two lowercase hex digits, high nibble first; e.g. 0xA3 becomes
				// "a3", giving 40 characters in all.
				int halfbyte = (sha1hash[i] >>> 4) & 0x0F;
				int two_halfs = 0;

				do {
					if ((0 <= halfbyte) && (halfbyte <= 9)) {
						sb.append((char) ('0' + halfbyte));
					} else {
						sb.append((char) ('a' + (halfbyte - 10)));
					}

					halfbyte = sha1hash[i] & 0x0F;
				} while (two_halfs++ < 1);
			}

			result = sb.toString();
		} catch (Exception e) {
			// an empty string is returned on failure
		}

		return result;
	}

	public static String getDeviceId(Context ctx) {
        return FunNetworkUtils.getDeviceId(ctx);
    }

    public static String getDeviceUuid(Context context) {
        return FunNetworkUtils.getDeviceUuid(context);
    }

    public static String getAndroidId(Context ctx) {
        return android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }
	
	public static boolean isRooted() {
		// Checks only these two su locations.
		File root = new File("/system/bin/su");
		File rootxtra = new File("/system/xbin/su");
		return root.exists() || rootxtra.exists();
	}
	
	/**
	 * check if the file exists
	 */

	public static boolean hasFile(String filePath) {
		return CommonUtils.hasFile(filePath, false);
	}

	/**
	 * Check if the specific file exists
	 * 
	 * @param filePath
	 * @return true if file exists and false if it does not
	 */
	public static boolean hasFile(String filePath, boolean useExternalBasePath) {

		if (useExternalBasePath) {
			// The paths are joined with no separator added, so one of them must supply the slash.
			filePath = TalkingFriendsApplication.getExternalBasePath() + filePath;
		}
			
		File file = new File(filePath);

		return file.exists();
	}
	
	public static Bitmap downloadBitmap(String url, String path, int maxWidth, int maxHeight) {
		try {
			Bitmap bitmap = null;
			InputStream in = null;
			OutputStream out = null;
			HttpResponse response = null;
			int readBytes = 0;

			response = HttpUtil.get(url);

			if (response != null) {
			
				// Only 404 is treated as an error; any other status body is saved and decoded.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
					throw new HttpException(response.getStatusLine().getReasonPhrase());
				}
		
				in = response.getEntity().getContent();
				
				File file = new File(path);

		    	if ( file.getParentFile().exists() || file.getParentFile().mkdirs() ) {

					try {
						byte[] buffer = new byte[1024];
		
						out = new FileOutputStream(path);
						// The body is kept in memory as well so the bitmap is decoded without
						// reading the file back.
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
		
						readBytes = in.read(buffer);
		
						while (readBytes > 0) {
		
							out.write(buffer, 0, readBytes);
							byteArrayOutputStream.write(buffer, 0, readBytes);
		
							readBytes = in.read(buffer);
		
						}
						
						in.close();
		
						out.flush();
						out.close();
		
						byteArrayOutputStream.flush();
						byteArrayOutputStream.close();
						
						ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
		
						bitmap = BitmapLoader.decodeStream(byteArrayInputStream, null, maxWidth, maxHeight);
		
						byteArrayInputStream.close();
					}
					catch (Exception e) {
						
						// Errors while writing or decoding end here and the method returns null;
						// the message built here is not used.
						StringBuilder sb = new StringBuilder();
						sb.append("Error - URL: '");
						sb.append(url);
						sb.append("'");
					}
		    	}
			}
			
			// Null when there is no response, the parent directory cannot be created, or decoding
			// failed.
			return bitmap;
		} catch (Exception e) {
			// The exception reaches the caller unchanged, including the 404 HttpException.
			throw CommonUtils.<RuntimeException>sneakyThrow(e);
		}
	}
	
	public static boolean isSdCardMounted() {
		
		boolean result = false;
		String status = Environment.getExternalStorageState();
		
		// A read-only card counts as not mounted.
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			
			result = true;
			
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
			
		}
		return result;

	}
	
	public static void showSdCardMissingToast(Activity activity) {

		// Calls Toast directly, so this must run on the UI thread.
		Toast.makeText(activity, activity.getString(R.string.sd_card_missing), Toast.LENGTH_LONG).show();

	}
	
	public static void showMessageOnUiThread(Activity activity, String message) {

		activity.runOnUiThread(new ShowMessageRunnable(activity, message));
	}

	public static AlertDialog showMessageDialog(Activity activity, String message) {

		AlertDialog.Builder messageDialog = new AlertDialog.Builder(activity);

		messageDialog.setMessage(message);
		messageDialog.setNeutralButton(R.string.ok, new OkClickListener());

		AlertDialog dialog = messageDialog.show();
		return dialog;

	}
	
	public static String toHexString(byte[] bytes) {
		Formatter formatter = new Formatter();

		for (byte b : bytes) {
			// %02x prints a negative byte as its unsigned value, e.g. -1 becomes "ff".
			formatter.format("%02x", b);
		}

		return formatter.toString();
	}
	
	public static void adjustDialogWidth(Dialog dialog, Context context) {
		
		// Applies only after an interstitial has been shown and when the scaleFactor resource is
		// exactly "1.0".
		if (MainProxy.interstitialShown && context.getString(R.string.scaleFactor).equals("1.0")) {
			
			// The width is in dp and is converted to pixels for this device; the height wraps its
			// content.
			int dialogWidth = 384;
			int px = FunNetworkUtils.dpToPx(context, dialogWidth);
			
			dialog.getWindow().setLayout(px, LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Rethrows the given throwable unchanged without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original checked exception propagates as is; the
		// return type lets callers write "throw".
		throw (T) thrown;
	}
	
}
