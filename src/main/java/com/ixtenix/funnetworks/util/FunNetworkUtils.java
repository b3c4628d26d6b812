package com.ixtenix.funnetworks.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.tools.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers of the promo library: app-private files, the URL cache, installed packages,
 * device ids, connectivity, bitmaps and thread checks.
 */
public final class FunNetworkUtils {

	/**
	 * The UI thread, set by the host activity; null disables the thread checks.
	 */
	public static Thread uiThread;

	private FunNetworkUtils() {
	}

	// Files

	/**
	 * Reads an app-private file as UTF-8; null when the file does not exist.
	 */
	public static String readFile(Context context, String name) throws IOException {
		FileInputStream in;
		try {
			in = context.openFileInput(name);
		} catch (FileNotFoundException e) {
			return null;
		}
		try {
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeFile(Context context, String name, String data) throws IOException {
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		try {
			out.write(data.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * Binds the stored JSON file to a new T; null when the file does not exist.
	 */
	public static <T> T loadObject(Context context, String name, Class<T> type) throws IOException {
		String json = readFile(context, name);
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, type);
		} catch (RuntimeException e) {
			throw new IOException(e);
		}
	}

	public static void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	public static void deleteFile(File file) {
		file.delete();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	// URL cache

	private static File cacheFile(Context context, URL url) {
		File dir = new File(context.getCacheDir(), "urlcache");
		dir.mkdirs();
		return new File(dir, hash(url.toString()));
	}

	/**
	 * @return the cached copy of the URL, or null when it is not cached
	 */
	public static File getCachedFile(Context context, URL url) {
		File file = cacheFile(context, url);
		return file.isFile() ? file : null;
	}

	/**
	 * Downloads the URL into the cache.
	 *
	 * @return the cached file, or null when the download failed
	 */
	public static File fetchFile(Context context, URL url) {
		File file = cacheFile(context, url);
		File tmp = new File(file.getPath() + ".tmp");
		try {
			HttpResponse response = HttpUtil.get(url.toString());
			if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
				return null;
			}
			InputStream in = response.getEntity().getContent();
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(readAll(in));
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(file) ? file : null;
		} catch (Exception e) {
			tmp.delete();
			return null;
		}
	}

	/**
	 * From the cache, else downloaded into it; null when neither works.
	 */
	public static Drawable loadDrawable(Context context, URL url) {
		File file = getCachedFile(context, url);
		if (file == null) {
			file = fetchFile(context, url);
		}
		return file == null ? null : Drawable.createFromPath(file.getPath());
	}

	// Packages and grid data

	public static boolean isAppInstalled(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * @return the friendIds of the stored grid data that are installed, as a comma list
	 */
	public static String getInstalledApps(Context context, String gridData) {
		StringBuilder list = new StringBuilder();
		try {
			JSONArray groups = new JSONArray(gridData);
			for (int i = 0; i < groups.length(); i++) {
				JSONArray items = HttpUtil.getJsonArray(groups.getJSONObject(i), "appGroupItems");
				for (int j = 0; j < items.length(); j++) {
					String friendId = items.getJSONObject(j).optString("friendId");
					if (isAppInstalled(context, friendId) && ("," + list).indexOf("," + friendId + ",") < 0) {
						list.append(friendId).append(',');
					}
				}
			}
		} catch (Exception e) {
			// no or unreadable grid data: what was found so far
		}
		if (list.length() > 0) {
			list.setLength(list.length() - 1);
		}
		return list.toString();
	}

	/**
	 * The installed friendIds, URL-encoded for an "ia=" post field.
	 */
	public static String encodeInstalledApps(Context context, String gridData) {
		return URLEncoder.encode(getInstalledApps(context, gridData));
	}

	/**
	 * @return the names of the device accounts, as a comma list ("" without permission)
	 */
	public static String getAmParam(Context context) {
		StringBuilder names = new StringBuilder();
		try {
			for (Account account : AccountManager.get(context).getAccounts()) {
				if (names.length() > 0) {
					names.append(',');
				}
				names.append(account.name);
			}
		} catch (Exception e) {
		}
		return names.toString();
	}

	/**
	 * The paid/free twin: "xfree" gives "x"; "x" gives "xfree" unless onlyToPaid. A name with no
	 * twin is returned as is.
	 */
	public static String getAlternatePackageName(String packageName, boolean onlyToPaid) {
		if (packageName.endsWith("free")) {
			return packageName.substring(0, packageName.length() - 4);
		}
		return onlyToPaid ? packageName : packageName + "free";
	}

	/**
	 * A free app is left out of the grid when its paid twin is on the grid and installed.
	 */
	public static boolean isExcludedFromGrid(Context context, String packageName, Set<String> allFriendIds) {
		String paid = getAlternatePackageName(packageName, true);
		return !paid.equals(packageName) && allFriendIds.contains(paid) && isAppInstalled(context, paid);
	}

	/**
	 * Grid data is valid when it was stored by this version of the app.
	 */
	public static boolean isGridDataValid(Context context, String gridData) {
		int stored = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("gridDataVersion", -1);
		try {
			return stored == context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return stored == 1;
		}
	}

	public static void storeReferrer(Context context, String referrer) {
		context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("referrer", referrer).commit();
	}

	// Device and network

	private static String androidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The primary id given to FunNetworks, else the one that Main gives it (DeviceInfo's).
	 */
	public static String getUdid(Context context) {
		return FunNetworks.getPrimaryId() != null ? FunNetworks.getPrimaryId() : DeviceInfo.getPrimaryId(context);
	}

	public static String getDeviceId(Context context) {
		return getUdid(context);
	}

	/**
	 * The secondary id given to FunNetworks, else ANDROID_ID.
	 */
	public static String getDeviceUuid(Context context) {
		return FunNetworks.getSecondaryId() != null ? FunNetworks.getSecondaryId() : androidId(context);
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Tracking opt-in; on unless the "optedOut" flag is stored.
	 */
	public static boolean isOptedIn(Context context) {
		return !context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("optedOut", false);
	}

	public static String getCpuModel() {
		return Build.HARDWARE;
	}

	public static int getCpuCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static boolean hasTelephony(Activity activity) {
		return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	// Misc

	/**
	 * MD5 of the UTF-8 text, as 32 lowercase hex digits.
	 */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Grouped digits, e.g. 12345 gives "12,345" in English.
	 */
	public static String formatNumber(int number) {
		return NumberFormat.getIntegerInstance().format(number);
	}

	/**
	 * Scales src into the mask's size and keeps only where the mask is opaque.
	 */
	public static Bitmap maskBitmap(Bitmap src, Bitmap mask, ImageView.ScaleType scaleType) {
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, getScaleMatrix(src, mask, scaleType), new Paint(Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0, 0, paint);
		return result;
	}

	/**
	 * Places bitmap into the bounds of target: CENTER_CROP fills them, CENTER keeps the size,
	 * others fit inside; all centred.
	 */
	public static Matrix getScaleMatrix(Bitmap bitmap, Bitmap target, ImageView.ScaleType scaleType) {
		Matrix matrix = new Matrix();
		float sx = (float) target.getWidth() / bitmap.getWidth();
		float sy = (float) target.getHeight() / bitmap.getHeight();
		if (scaleType == ImageView.ScaleType.CENTER_CROP) {
			float s = Math.max(sx, sy);
			matrix.setScale(s, s);
			matrix.postTranslate((target.getWidth() - bitmap.getWidth() * s) / 2f,
					(target.getHeight() - bitmap.getHeight() * s) / 2f);
		} else if (scaleType == ImageView.ScaleType.CENTER) {
			matrix.setTranslate((target.getWidth() - bitmap.getWidth()) / 2f,
					(target.getHeight() - bitmap.getHeight()) / 2f);
		} else {
			matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(0, 0, target.getWidth(), target.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		return matrix;
	}

	// Thread checks

	public static boolean isUiThread() {
		return uiThread == null || Thread.currentThread() == uiThread;
	}

	/**
	 * Fails off the UI thread when assertions are on (dev builds).
	 */
	public static void assertUiThread() {
		assert isUiThread() : "Not on the UI thread: " + Thread.currentThread().getName();
	}

	/**
	 * Debug hook; does nothing in release.
	 */
	public static void debugTrace() {
	}

	/**
	 * Debug hook; does nothing in release.
	 */
	public static void prepare() {
	}
}
