/*
 * Builds request URLs from process-wide static state set through the setters. A base URL or prefix
 * is followed by a query string of app, device, locale, CPU, network, display and stored
 * preference values. The setters need to run first: unset strings are concatenated as "null", and
 * an unset baseUrl throws when apps2 is requested. Either an explicit flag or a boolean "apps2"
 * entry in the "prefs" SharedPreferences swaps the apps host for the apps2 host.
 */
package com.ixtenix.funnetworks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.misc.Misc;
import com.ixtenix.showmeyourtonguefree.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class ReportUrlBuilder {

	private static String baseUrl;
	private static String udid;
	/**
	 * Filled on the first buildQueryParams call and reused, together with shortSide and longSide,
	 * for the rest of the process.
	 */
	private static DisplayMetrics displayMetrics;
	private static String urlPrefix;
	private static String trackingId;
	private static String appName;
	private static String clientVersion;
	private static String extraParam;
	private static int shortSide;
	private static int longSide;
	public static final String className = ReportUrlBuilder.class.getName();
	/**
	 * If this directory exists, setBaseUrl swaps any non-production URL for the development one.
	 */
	public static File devDir = new File(Environment.getExternalStorageDirectory(), "Android/.devel");
	/**
	 * buildPrefsParams tries each entry as a long-valued key in the "prefs" SharedPreferences.
	 */
	public final static String[] characterNames = { "", "Angela", "Ginger"};
	private static boolean reported = false;
	private static boolean iapPurchased = false;
	private static boolean bannerShown = false;
	private static boolean adOffers = false;
	/**
	 * While null, the fcam parameter is left out of the query.
	 */
	private static Boolean frontCamera = null;
	
	/**
	 * Appends the query to baseUrl, after apps2 has rewritten the host; an interstitialAdTs of -1
	 * omits that parameter.
	 */
	public static String buildRequestUrl(long lastUpdate, long newsTs, boolean apps2, Context context, boolean report, long interstitialAdTs) {
		String requestUrl = baseUrl;
		if (apps2)
			requestUrl = requestUrl.replace("apps.vendor.example", "apps2.vendor.example");
		requestUrl += buildQueryParams(lastUpdate, newsTs, context, report, interstitialAdTs);
		return requestUrl;
	}
	
	public static String buildUrlWithPrefix(Context context) {
		// Zero timestamps, a false report flag and -1 keep the rp and interstitialAdTs parameters
		// out of the prefix URL.
		String requestUrl = urlPrefix + buildQueryParams(0, 0, context, false, -1);
		return requestUrl;
	}
	
	public static String buildReportIaUrl(boolean apps2, String params) {
		// The params argument only feeds the hash. The URL carries udid followed by the hash of
		// udid plus params.
		String requestUrl = "http://apps.vendor.example/rest/talkingFriends/v2/report-ia";
		if (apps2)
			requestUrl = requestUrl.replace("apps.vendor.example", "apps2.vendor.example");
		requestUrl += "/?udid=" + udid;
		requestUrl += "";
		requestUrl += FunNetworkUtils.hash(udid + params + "");
		return requestUrl;
	}
	
	
	public static String buildQueryParams(long lastUpdate, long newsTs, Context context, boolean report, long interstitialAdTs) {
		// The first call needs an Activity context, or it throws ClassCastException; later calls
		// reuse the cached metrics.
		if(displayMetrics==null) {
			displayMetrics = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Independent of orientation: 1080x1920 and 1920x1080 both give shortSide 1080 and
			// longSide 1920.
			if(displayMetrics.widthPixels<displayMetrics.heightPixels) {
				shortSide = displayMetrics.widthPixels;
				longSide = displayMetrics.heightPixels;
			} else {
				longSide = displayMetrics.widthPixels;
				shortSide = displayMetrics.heightPixels;
			}
			
		}
		// Whether any activity resolves a market link for this package becomes the gplay value.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		List<?> l =  context.getPackageManager().queryIntentActivities(i, 0);
		
		int cpuFamily, cpuFeatures;
		
		// Any Throwable from the JFFMPEG call, errors included, falls back to Misc; cpuFeatures
		// below works the same way.
		try {
			cpuFamily = JFFMPEG.getCPUFamily();
		} catch(Throwable t) {
			cpuFamily = Misc.getCPUFamily();
		}
		
		try {
			cpuFeatures = JFFMPEG.getCPUFeatures();
		} catch(Throwable t) {
			cpuFeatures = Misc.getCPUFeatures();
		}
		
		 
		String params = "/?appname=" + appName;

		 
		// Single-argument URLEncoder.encode uses the platform default charset, so a model name
		// with spaces is sent with plus signs.
		params +=  "&model=" + URLEncoder.encode(Build.MODEL) + "&sdk=" + Build.VERSION.SDK + "";
		// Appends whether an su binary exists under /system/bin or /system/xbin.
		params += "" + (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists());
		 
		params+=  "&iapu=" +iapPurchased ;
		params +=  "" + URLEncoder.encode(Build.VERSION.RELEASE)+"";
		 
		params += "" + Locale.getDefault().getCountry()+ "";
		params += "" + Locale.getDefault().getLanguage()+ "";
		params +=  ""  + URLEncoder.encode(clientVersion);
		params +=  ""  + "&did=" +udid;
		params += "" + "&last_update="+lastUpdate+"";
		params += "" + "&newsTs="+newsTs+"";
		params += "" + reported+ "";
		params += "&" + (FunNetworkUtils.isOptedIn(context) ? "1" : "0");
		params += "" + "&wifi="+ FunNetworkUtils.isWifiConnected(context)+ "";
		// Sends the model, core count, family and only the lowest feature bit: cpuFeatures 5 gives
		// 1, and 4 gives 0.
		params += "" + "&cpu="+ FunNetworkUtils.getCpuModel()+","+FunNetworkUtils.getCpuCores()+","+cpuFamily+","+(cpuFeatures&1)+ "";
		params += "" + "2.4";

		if (report)
			params += "&rp=true";
		
		if (interstitialAdTs != -1)
			params += "&interstitialAdTs=" + interstitialAdTs;

		params += "" + bannerShown;
		params += "" + "&adOffers=" + adOffers;

		params += buildPrefsParams(context);

		params += "" + shortSide+ "";
		params += "" + longSide+ "";
		params += "" + context.getString(R.string.scaleFactor) + "";
		params += "" + "&gplay="+ (l.isEmpty() ? false : true) + "";
		// Masking with 0x0f keeps the screen size class from screenLayout, followed by densityDpi.
		params += "" + ( context.getResources().getConfiguration().screenLayout & 0x0f)+","+displayMetrics.densityDpi+ "";
		

 
		if (frontCamera != null) {
			params += "&fcam=" + frontCamera;
		}

		return params;
	}

	private static String buildPrefsParams(Context context) {
		// Adds name=value for each character name stored in "prefs", read with getLong and a
		// default of 0. Absent names add nothing.
		String params = "";
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefs", 0);
		for (int i = 0; i < characterNames.length; i++) {
			if (sharedPreferences.contains(characterNames[i] + "")) {
				params += characterNames[i] + "=" + sharedPreferences.getLong(characterNames[i] + "", 0);
			}
		}
		return params;
	}

	public static void setTrackingId(String trackingId) {
		ReportUrlBuilder.trackingId = trackingId;
		
	}
	
	public static void setUdid(String udid) {
		ReportUrlBuilder.udid = udid;
		
	}

	public static String getUdid() {
		return udid;
	}
	
	public static void setClientVersion(String clientVersion) {
		ReportUrlBuilder.clientVersion = clientVersion;
		
	}
	
	public static String getClientVersion() {
		return clientVersion;
	}

	public static String getTrackingId() {
		return trackingId;
	}

	public static void setAppName(String appName) {
		ReportUrlBuilder.appName = appName;
		
	}
	
	public static void setBaseUrl(String bUrl) {
		// With the development directory present, any URL except the production one becomes the
		// development URL. Otherwise the given URL is kept. A null bUrl throws.
		if(!bUrl.equals("http://apps.vendor.example/rest/talkingFriends/v2/Android") && devDir.exists()) {
			baseUrl = "http://dev.vendor.example/rest/talkingFriends/v2/Android-devel";
		} else {
			baseUrl = bUrl;
		}
	}

	public static void setExtraParam(String extraParam) {
		ReportUrlBuilder.extraParam = extraParam;
		
	}

	public static void setUrlPrefix(String prefix) {
		urlPrefix = prefix;
	}

	public static String applyHostOverride(String requestUrl, boolean apps2) {
		// String.replace swaps every occurrence of the host, not only the first.
		if (apps2)
			requestUrl = requestUrl.replace("apps.vendor.example", "apps2.vendor.example");
	    return requestUrl;
	}

	public static String applyApps2Host(String requestUrl, Context context) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("prefs", 0);
		final boolean enabled = sharedPreferences.getBoolean("apps2", false);
	    if (enabled)
	      return applyHostOverride(requestUrl, true);
	    return requestUrl;
	}

	public static boolean isApps2Enabled(Context context) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("prefs", 0);
		return sharedPreferences.getBoolean("apps2", false);
	}

	public static void setApps2Enabled(Context context, boolean enabled) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("prefs", 0);
		final SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean("apps2", enabled).commit();
	}

	public static String getApps2Host(Context context) {
		// Returns the apps host, or the apps2 host when the preference is on.
		return applyApps2Host("apps.vendor.example", context);
	}

	public static void markReported() {
		// Once set, reported stays true for the process and is appended to every later query.
		reported = true;
	}
	
}
