package com.ixtenix.funnetworks;

import android.content.Context;

/**
 * Configuration of the promo library. The host sets its values, then calls init() before the
 * first grid request.
 */
public final class FunNetworks {

	private static String packageName;
	private static String appName;
	private static String primaryId;
	private static String secondaryId;
	private static String restUrl;
	private static String assetsUrl;
	private static String pingUrl;

	private FunNetworks() {
	}

	public static void setPackageName(String packageName) {
		FunNetworks.packageName = packageName;
	}

	public static void setAppName(String appName) {
		FunNetworks.appName = appName;
	}

	public static void setPrimaryId(String primaryId) {
		FunNetworks.primaryId = primaryId;
	}

	public static String getPrimaryId() {
		return primaryId;
	}

	public static void setSecondaryId(String secondaryId) {
		FunNetworks.secondaryId = secondaryId;
	}

	public static String getSecondaryId() {
		return secondaryId;
	}

	public static void setRestUrl(String restUrl) {
		FunNetworks.restUrl = restUrl;
	}

	public static void setAssetsUrl(String assetsUrl) {
		FunNetworks.assetsUrl = assetsUrl;
	}

	public static void setPingUrl(String pingUrl) {
		FunNetworks.pingUrl = pingUrl;
	}

	/**
	 * Hands the values to ReportUrlBuilder: grid URL, assets URL, device ids (the secondary one is
	 * the tracking id) and the app's version name. The grid's "appname" is the package name, as in
	 * the push registration (it is sent unencoded; the display name may hold spaces).
	 */
	public static void init() {
		ReportUrlBuilder.setBaseUrl(restUrl);
		ReportUrlBuilder.setUrlPrefix(assetsUrl);
		ReportUrlBuilder.setAppName(packageName);
		ReportUrlBuilder.setUdid(primaryId);
		ReportUrlBuilder.setTrackingId(secondaryId);
		String version = "";
		try {
			// The application context, which the host does not pass here.
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			version = app.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			// no version known
		}
		ReportUrlBuilder.setClientVersion(version == null ? "" : version);
	}
}
