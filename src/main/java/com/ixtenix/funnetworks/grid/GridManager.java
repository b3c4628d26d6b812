/*
 * Fetches a JSON configuration from a server and spreads selected fields over the "prefs" shared
 * preferences, the "prefs_wheel" and "prefs_puzzle" files and several private files, then
 * prefetches the images it refers to. loadGrid does the network and storage work and posts its
 * listener callbacks with runOnUiThread. The putJsonValue and putOrRemoveValue helpers write
 * through the prefs and prefsEditor fields, so they only work after loadGrid has opened the
 * editor. A static flag tells callers whether a load is running. The ad provider listener receives
 * the stored priority once with false before a download thread starts and once with true when
 * loadGrid ends.
 */
package com.ixtenix.funnetworks.grid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.ReportUrlBuilder;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.showmeyourtonguefree.R;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the grid and stores its data in shared preferences. Grid can
 * contain one or more application groups, and each application group can
 * contain one or more promoted applications.
 */
public class GridManager {
	public static final String TAG = GridManager.class.getName();

	/**
	 * Copied as plain strings and left untouched when the response lacks them, so an earlier value
	 * survives.
	 */
	static protected String[] gridStringKeys = { "promoVideoText",
			"sendFbFormat", "sendSmsFormat", "renrenPageId",
			"assetsURLPrefix", "iapFreeOffersCount", "reportingId" };

	/**
	 * Passed through the host override, and also kept when absent from the response.
	 */
	static protected String[] pnpKeys = { "pnp" };

	/**
	 * Removed from the preferences when a response lacks them, so stale subscription data does not
	 * linger.
	 */
	static protected String[] subscriptionKeys = { "subscriptionEmail",
			"subscribed", "musicVideoName", "musicVideoTitle", "subscribedPush" };

	/**
	 * Passed through the host override and removed when absent; updateUrl here is what
	 * consumeUpdateUrl later reads.
	 */
	static protected String[] urlKeys = { "aboutFBUrl", "aboutTWUrl",
			"promoVideoUrl", "promoVideoClickUrl", "promoVideoImpressionUrl",
			"fblIAP", "updateUrl", "gridHtmlUrl", "musicVideoBuyUrl",
			"musicVideoFullVersionUrl", "musicVideoUrl", "musicVideoBuyLabel",
			"reportingUrl" };

	protected final Activity activity;

	/**
	 * Created in the constructor with this instance; updateGrid delegates to it and a successful
	 * loadGrid calls its onGridLoaded.
	 */
	protected final GridController gridManager;

	/**
	 * The constructor sets at most one of gridAdListener and gridSink, depending on the runtime
	 * type of its sink argument; any other type leaves both null.
	 */
	protected GridPicker gridAdListener;

	protected GridPicker2 gridSink;

	/**
	 * Written as gridDataVersion after each successful load; 1 when the package version cannot be
	 * read.
	 */
	protected int appVersionCode;

	/**
	 * Only assigned while debugMode is on, and only when the response has an "ext" object.
	 */
	public JSONObject extData = null;

	protected final int gridButtonId;

	/**
	 * With interstitialEnabled true and interstitialShown false, the first request carries the
	 * stored "O7Interstitial.ts" value; otherwise it carries -1.
	 */
	private boolean interstitialEnabled;
	private boolean interstitialShown;

	/**
	 * Reassigned by loadGrid and shared with the two put helpers; after the wheel or puzzle
	 * sections they point at those other preference files.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private GridCallback callback;
	/**
	 * Chooses the host variant for applyHostOverride and the IA report URL; loadGrid may switch it
	 * to true after a failed first request.
	 */
	private boolean useApps2;

	/**
	 * Static, so it is shared by every instance; loadGrid sets it on entry and clears it both
	 * after committing and in its finally block.
	 */
	private static boolean downloadInProgress = false;

	private AdProviderListener adProviderListener;
	private VideoAdProviderListener videoAdProviders;

	public static boolean debugMode = false;
	
	/**
	 * Notified with the firstInstall flag of a downloaded grid.
	 */
	FirstInstallListener firstInstallListener;

	/**
	 * Saved promoName for fallback purposes on social share events.
	 */
	public static String currentPromoName = "default";

	public GridManager(Activity activity, int gridButtonId, Object gridSink) {
		this.activity = activity;
		this.gridButtonId = gridButtonId;
		if (gridSink instanceof GridPicker) {
			gridAdListener = (GridPicker) gridSink;
			this.gridSink = null;
		} else if (gridSink instanceof GridPicker2) {
			gridAdListener = null;
			this.gridSink = (GridPicker2) gridSink;
		}
		
		// Any failure reading the package info, not only a missing package, falls back to version
		// 1.
		try {
			appVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			appVersionCode = 1;
		}
		
		gridManager = new GridController(this);
	}

	public void updateGrid(boolean forced) {
		gridManager.update(forced);
	}

	public GridManager setAdProviderListener(AdProviderListener listener) {
		adProviderListener = listener;
		return this;
	}

	/**
	 * Reads whatever priority the last successful grid stored, which is null before any grid has
	 * stored one, and forwards it with the given success flag.
	 */
	public void notifyAdProviders(boolean success) {
		if (adProviderListener != null) {
			String key;
			SharedPreferences prefs = activity.getSharedPreferences("prefs",
					Context.MODE_PRIVATE);
			key = prefs.getString("adProviderPriority", null);
			adProviderListener.onAdProviderPriority(key, success);
		}
	}

	public void reportVideoAdProviders() {
		if (videoAdProviders != null) {
			SharedPreferences prefs = activity.getSharedPreferences("prefs",
					Context.MODE_PRIVATE);
			prefs.getString("videoAdProviders", null);
		}
	}

	/**
	 * Starts a grid download, passing the stored grid data to the download
	 * thread.
	 */
	public void downloadGrid(boolean userAction) {
		// If reading the stored grid data throws IOException, the listener is not notified and no
		// download thread starts.
		try {
			String gridData = FunNetworkUtils.readFile(activity, "gridData");

			// The listener hears the previously stored priority with false before the new download
			// begins.
			notifyAdProviders(false);

			GridDownloadThread downloader = new GridDownloadThread(this, gridData, userAction);
			downloader.start();

		} catch (IOException e) {
		}

	}

	public void setInterstitialEnabled(boolean enabled) {
		interstitialEnabled = enabled;
	}

	public void clearInterstitialShown(boolean clearValue) {
		interstitialShown = false;
	}

	/**
	 * Downloads the grid, stores its values and reports installed
	 * applications when the grid asks for it.
	 * 
	 * @param gridServletPostData
	 *            data encoded into the installed applications parameter of
	 *            the grid request.
	 */
	protected void loadGrid(String gridServletPostData, boolean userAction) {

		downloadInProgress = true;
		// Collects the news image, the item icons when no grid HTML URL is present, and finally
		// the grid button; all are fetched only after the preferences are committed.
		List<String> promoImageUrls = new LinkedList<String>();

		prefs = activity.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);

		int i;
		String installedApps;
		JSONObject jsonObject = null;
		JSONObject news = null;
		String grid_URL;
		boolean needIAReport = false;

		// The request body sends the installed-apps parameter built from the stored grid data plus
		// the URL-encoded am parameter.
		installedApps = "ia=" + FunNetworkUtils.encodeInstalledApps(activity, gridServletPostData);
		installedApps += "&am="
				+ URLEncoder.encode(FunNetworkUtils.getAmParam(activity));

		// Everything put into this editor reaches storage only through the commit on the success
		// path further down.
		prefsEditor = prefs.edit();

		/**
		 * News variables
		 */
		long lastGridDownload;
		// Timestamp of the last news item accepted, sent with the request and compared against the
		// downloaded news below.
		long newsTimestamp = prefs.getLong("timestamp", 0);

		useApps2 = ReportUrlBuilder.isApps2Enabled(activity);
		try {
			/**
			 * Load grid from the server. If the first attempt fails, try
			 * again with useApps2 set.
			 */
			lastGridDownload = prefs.getLong("lastGridDownload", 0);

			/**
			 * Targeted Offers variables
			 */
			long O7Interstitial_ts = prefs.getLong("O7Interstitial.ts", 0); // download
																			// timestamp

			grid_URL = ReportUrlBuilder
					.buildRequestUrl(
							lastGridDownload,
							newsTimestamp,
							useApps2,
							activity,
							userAction,
							interstitialEnabled && !interstitialShown ? O7Interstitial_ts
									: -1);

			// The first attempt uses the stored apps2 setting; when that setting was already on, a
			// GridCacheUpdateThread is also started after success.
			try {
				jsonObject = HttpUtil
						.requestJson(grid_URL, installedApps, ReportUrlBuilder.getTrackingId());

				if (useApps2) {
					(new GridCacheUpdateThread(this)).start();
				}

			} catch (Exception e) {
				// With apps2 already on there is no second host to try, so the failure goes to the
				// outer catch.
				if (useApps2) {
					// useApps2 was already set, so there is no further
					// attempt
					throw new Exception();
				}

				// The retry forces apps2 on, and its interstitial argument depends on
				// interstitialEnabled alone; on success the apps2 setting is persisted so later
				// loads start with it.
				grid_URL = ReportUrlBuilder
						.buildRequestUrl(
								lastGridDownload,
								newsTimestamp,
								true,
								activity,
								userAction,
								interstitialEnabled ? O7Interstitial_ts
										: -1);

				jsonObject = HttpUtil.requestJson(grid_URL, installedApps, ReportUrlBuilder.getTrackingId());
				ReportUrlBuilder.setApps2Enabled(activity, true);

				useApps2 = true;
			}

			// Reached after either request succeeds; the outer catch instead marks utHold true.
			prefsEditor.putBoolean("utHold", false);
			prefsEditor.putLong("ut", 0);

		} catch (Exception e) {
			prefsEditor.putBoolean("utHold", true);

		}

		try {
			// Null here means no request produced a response, which the else branch turns into an
			// exception handled by the catch below.
			if (jsonObject != null) {
				for (String key : gridStringKeys) {
					putJsonValue(jsonObject, key, false);
				}

				for (String key : pnpKeys) {
					putJsonValue(jsonObject, key, true);
				}

				/**
				 * Subscription
				 */
				for (String key : subscriptionKeys) {
					putOrRemoveValue(jsonObject, key, false);
				}

				/**
				 * URLS
				 */
				for (String key : urlKeys) {
					putOrRemoveValue(jsonObject, key, true);
				}

				// Whether the response has a grid HTML URL decides, further down, whether item
				// icons are prefetched.
				boolean isGridHtmlDataAvailable = jsonObject
						.has("gridHtmlUrl");

				/**
				 * Full Screen News
				 */
				if (jsonObject.has("news")) {
					news = jsonObject.getJSONObject("news");
					long current = prefs.getLong("timestamp", 0);
					long downloaded = news.getLong("timestamp");

					// News is applied only when strictly newer: stored 100 and downloaded 150
					// applies it and stores 150, while equal timestamps are skipped. A news object
					// without a timestamp throws and ends the whole load.
					if (current < downloaded) {

						/**
						 * FULL SCREEN HTML
						 */
						putOrRemoveValue(news, "fullScreenNewsHtmlUrl",
								true);

						/**
						 * FULL SCREEN INFO
						 */
						putOrRemoveValue(news, "newsId", true);
						putOrRemoveValue(news, "closeUrl", true);
						putOrRemoveValue(news, "appId", false);
						putOrRemoveValue(news, "title", false);
						putOrRemoveValue(news, "description", false);
						putOrRemoveValue(news, "okButtonText", false);
						putOrRemoveValue(news, "closeButtonText", false);

						/**
						 * FULL SCREEN URL
						 */
						putOrRemoveValue(news, "url", true);

						/**
						 * FULL SCREEN IMAGE TABLE
						 */
						try {
							// imageBigUrl is preferred and imageUrl is the fallback; both are
							// stored under imageBigUrl, and with neither the old stored value
							// remains.
							String imageUrl = ReportUrlBuilder
									.applyHostOverride(
											news.getString("imageBigUrl"),
											useApps2);
							promoImageUrls.add(imageUrl);
							prefsEditor.putString("imageBigUrl",
									imageUrl);
						} catch (Exception e) {
							try {
								String imageUrl = ReportUrlBuilder
										.applyHostOverride(
												news.getString("imageUrl"),
												useApps2);
								promoImageUrls.add(imageUrl);
								prefsEditor.putString("imageBigUrl",
										imageUrl);
							} catch (Exception e2) {
							}
						}

						try {
							prefsEditor.putString(
									"requiredConnectivity",
									news.getString("requiredConnectivity"));
						} catch (Exception e) {
							// A news item without a connectivity requirement is stored as "none".
							prefsEditor.putString(
									"requiredConnectivity", "none");
						}

						prefsEditor.putLong("timestamp",
								news.getLong("timestamp"));
						// Resetting shown lets the newly accepted news be displayed again.
						prefsEditor.putBoolean("shown", false);
						prefsEditor.putLong("newsDownloaded",
								System.currentTimeMillis());
					}

				}

				/**
				 * Full Screen News end
				 */

				/**
				 * GRID INFO
				 */
				JSONArray jsonAppGroup;
				JSONArray jsonAppGroupItems;
				JSONObject jsonApp;
				String gridButtonURL = null;
				String gridStringForFile;

				// The app groups are stringified once; that string is reparsed here and later
				// written to the gridData file that downloadGrid reads for the next request.
				gridStringForFile = HttpUtil.getJsonArray(jsonObject, "appGroups").toString();

				jsonAppGroup = new JSONArray(gridStringForFile);

				// from here on installedApps collects the installed friends
				// for the IA report
				installedApps = "ia=";

				for (i = 0; i < jsonAppGroup.length(); i++) {
					// Errors are caught per group and per item, so a malformed entry is skipped
					// without stopping the rest.
					try {
						jsonAppGroupItems = HttpUtil.getJsonArray(jsonAppGroup.getJSONObject(i), "appGroupItems");
						for (int j = 0; j < jsonAppGroupItems.length(); j++) {
							try {
								jsonApp = jsonAppGroupItems.getJSONObject(j);
								String friendId = jsonApp.getString("friendId");

								/**
								 * The own application's grid button is
								 * preferred, otherwise the first one found
								 * is used.
								 */
								if (activity.getPackageName().equals(friendId)) {
									// The own package's button always wins, even over one found
									// earlier; the 60.png suffix is swapped for 120.png, so
									// ".../b60.png" becomes ".../b120.png".
									gridButtonURL = ReportUrlBuilder
											.applyHostOverride(
													jsonApp.getString(
															"gridButtonUrl")
															.replace("60.png",
																	"120.png"),
													useApps2);
								} else {
									if (gridButtonURL == null) {
										gridButtonURL = ReportUrlBuilder
												.applyHostOverride(
														jsonApp.getString(
																"gridButtonUrl")
																.replace(
																		"60.png",
																		"120.png"),
														useApps2);
									}
								}

								if (!isGridHtmlDataAvailable) {
									// Without grid HTML the promo icons are
									// downloaded in the larger size.
									String imageUrl = ReportUrlBuilder
											.applyHostOverride(
													jsonApp.getString("iconUrl")
															.replace("57.png",
																	"114.png"),
													useApps2);
									promoImageUrls.add(imageUrl);
								}

								// A report is needed when the server's ia flag disagrees with the
								// device: installed with ia other than "1", or not installed with
								// ia other than "0"; items without ia never trigger one.
								if (FunNetworkUtils.isAppInstalled(activity, friendId)) {
									installedApps = installedApps + friendId
											+ ",";
									if (jsonApp.has("ia")
											&& !jsonApp.getString("ia").equals(
													"1")) {
										needIAReport = true;
									}
								} else {
									if (jsonApp.has("ia")
											&& !jsonApp.getString("ia").equals(
													"0")) {
										needIAReport = true;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// When no item yielded a button URL the load fails before commit, so neither the
				// preferences nor the gridData file change.
				if (gridButtonURL != null) {
					promoImageUrls.add(gridButtonURL);
				} else {
					throw new Exception("Grid response was empty!");
				}

				// add adProvider priority numbers
				if (jsonObject.has("adProviderPriority")) {
					String adProviderString = HttpUtil.getJsonArray(jsonObject,
							"adProviderPriority").toString();
					prefsEditor.putString("adProviderPriority",
							adProviderString);
				}

				// add videoadProviders numbers
				if (jsonObject.has("videoAdProviders")) {
					String videoAdProviders = HttpUtil.getJsonArray(jsonObject,
							"videoAdProviders").toString();
					prefsEditor.putString("videoAdProviders",
							videoAdProviders);
				}

				// useAppCircle is removed when absent, whereas adProviderPriority and
				// videoAdProviders keep their old values.
				if (jsonObject.has("useAppCircle")) {
					prefsEditor.putBoolean("useAppCircle",
							jsonObject.getBoolean("useAppCircle"));
				} else {
					if (prefs.contains("useAppCircle")) {
						prefsEditor.remove("useAppCircle");
					}
				}

				if (jsonObject.has("iapuPacks")) {
					String iapuPacks = HttpUtil.getJsonArray(jsonObject, "iapuPacks").toString();
					// The packs are stored with a hash of their text plus the device id; when the
					// packs are absent only iapuPacks is removed, not iapuPacksH.
					String iapuPacksH = FunNetworkUtils.hash(iapuPacks
							+ ReportUrlBuilder.getUdid());
					prefsEditor.putString("iapuPacks", iapuPacks);
					prefsEditor.putString("iapuPacksH", iapuPacksH);

				} else {
					if (prefs.contains("iapuPacks")) {
						prefsEditor.remove("iapuPacks");
					}
				}

				if (jsonObject.has("songsStores")) {
					try {
						String songStores = HttpUtil.getJsonArray(jsonObject, "songsStores").toString();
						prefsEditor.putString("songsStores", songStores);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (jsonObject.has("storeInventory")) {
					try {
						JSONObject storeInventory = jsonObject.getJSONObject("storeInventory");
						
						// dlBaseUrl and addOnNumberLimit are required: a missing one throws into
						// the catch below, skipping the remaining inventory entries, although
						// dlBaseUrl may already be in the editor.
						String dlBaseUrl = storeInventory.getString("dlBaseUrl");
						prefsEditor.putString("dlBaseUrl", dlBaseUrl);

						int addonLimit = storeInventory.getInt("addOnNumberLimit");
						prefsEditor.putInt("addonLimit", addonLimit);

						if (storeInventory.has("withdrawnAddOnIds")) {
							String withdrawn = HttpUtil.getJsonArray(storeInventory, "withdrawnAddOnIds").toString();
							prefsEditor.putString("addonWithdrawnList", withdrawn);
						}
						
						if (storeInventory.has("additionalBackgrounds")) {
							String bgs = HttpUtil.getJsonArray(storeInventory, "additionalBackgrounds").toString();
							prefsEditor.putString("additionalBackgrounds", bgs);
						}
						
						if (storeInventory.has("balanceAndStock")) {
							String balanceAndStock = storeInventory.getJSONObject("balanceAndStock").toString();
							prefsEditor.putString("balanceAndStock", balanceAndStock);
						}

						if (storeInventory.has("categories")) {
							JSONArray categoryList = HttpUtil.getJsonArray(storeInventory, "categories");
							prefsEditor.putString("grid.addOnCategoryList", categoryList.toString());
						}

						if (storeInventory.has("addOns")) {
							String addOnlist = HttpUtil.getJsonArray(storeInventory, "addOns").toString();
							String htmlChecksum = FunNetworkUtils.hash(addOnlist	+ ReportUrlBuilder.getUdid());
							// The add-on list goes to files rather than preferences, each with a
							// hash file built like iapuPacksH.
							FunNetworkUtils.writeFile(activity, "grid.addOnList", addOnlist);
							FunNetworkUtils.writeFile(activity, "grid.addOnListH", htmlChecksum);
						}
						
						if (storeInventory.has("showCategories")) {
							prefsEditor.putBoolean("storeInventory.showCategories", storeInventory.getBoolean("showCategories"));
						}
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (jsonObject.has("ext")) {
					JSONObject ext = jsonObject.getJSONObject("ext");
					
					if (debugMode) {
						this.extData = ext;
					}
					
					putOrRemoveValue(ext, "infoBuyUrl", true);

					if (ext.has("promoVideos")) {
						String promoVideos = HttpUtil.getJsonArray(ext, "promoVideos").toString();
						prefsEditor.putString("promoVideos", promoVideos);
					} else if (prefs.contains("promoVideos")) {
						prefsEditor.remove("promoVideos");
					}
				}

				if (jsonObject.has("sharingPromoText")) {
					String st = HttpUtil.getJsonArray(jsonObject, "sharingPromoText").toString();
					// Stored as a JSON array string, which getSharingPromoText parses on each
					// call.
					prefsEditor.putString("sharingPromoText", st);
				}

				/**
				 * GRID INFO END
				 */
				FunNetworkUtils.writeFile(activity, "gridData", gridStringForFile);
				prefsEditor.putInt("gridDataVersion", appVersionCode);
				prefsEditor.putBoolean("lastConnectivityWasWifi", FunNetworkUtils.isWifiConnected(activity));
				prefsEditor.putLong("lastGridDownload", System.currentTimeMillis());

				if (jsonObject.has("videoLists")) {
					try {
						FunNetworkUtils.writeFile(activity, "videoLists", jsonObject.getString("videoLists"));
					} catch (IOException ignored) {}
				}

				if (jsonObject.has("androidImageShare")) {
					prefsEditor.putString("androidImageShare", jsonObject.getString("androidImageShare"));
				}
				if (jsonObject.has("androidVideoShare")) {
					prefsEditor.putString("androidVideoShare", jsonObject.getString("androidVideoShare"));
				}
				if (jsonObject.has("androidVideoSend")) {
					prefsEditor.putString("androidVideoSend", jsonObject.getString("androidVideoSend"));
				}
				if (jsonObject.has("androidLinkShare")) {
					prefsEditor.putString("androidLinkShare", jsonObject.getString("androidLinkShare"));
				}
				if (jsonObject.has("androidInviteShare")) {
					prefsEditor.putString("androidInviteShare", jsonObject.getString("androidInviteShare"));
				}
				if (jsonObject.has("tissueBackgroundUrl")) {
					prefsEditor.putString("tissueBackgroundUrl", jsonObject.getString("tissueBackgroundUrl"));
				} else {
					if (prefs.contains("tissueBackgroundUrl")) {
						prefsEditor.remove("tissueBackgroundUrl");
					}
				}

				// The full response is kept in a file, so any copy under the same preference key
				// is dropped.
				if (prefs.contains("jsonResponse")) {
					prefsEditor.remove("jsonResponse");
				}
				FunNetworkUtils.writeFile(activity, "jsonResponse", jsonObject.toString());

				// The first point at which any of the edits above persist.
				prefsEditor.commit();

				/** wheel game stuff */
				if (jsonObject.has("wheelToothpasteNormal") && jsonObject.has("wheelToothpastePush")) {
					// A separate preference file, written only when both keys of a pair are
					// present; from here the prefs and prefsEditor fields refer to it.
					prefs = activity.getSharedPreferences("prefs_wheel",
							Context.MODE_PRIVATE);
					prefsEditor = prefs.edit();
					prefsEditor.putString("wheelToothpasteNormal",
							jsonObject.getString("wheelToothpasteNormal"));
					prefsEditor.putString("wheelToothpastePush",
							jsonObject.getString("wheelToothpastePush"));
					prefsEditor.commit();
				}
				if (jsonObject.has("wheelRewardNormal") && jsonObject.has("wheelRewardPush")) {
					prefs = activity.getSharedPreferences("prefs_wheel",
							Context.MODE_PRIVATE);
					prefsEditor = prefs.edit();
					prefsEditor.putString("wheelRewardNormal",
							jsonObject.getString("wheelRewardNormal"));
					prefsEditor.putString("wheelRewardPush",
							jsonObject.getString("wheelRewardPush"));
					prefsEditor.commit();
				}

				/** puzzle game stuff */
				if (jsonObject.has("postcardsBaseUrl") && jsonObject.has("postcardsLastLevel")) {
					// Written to its own file only when both puzzle keys are present.
					prefs = activity.getSharedPreferences("prefs_puzzle",
							Context.MODE_PRIVATE);
					prefsEditor = prefs.edit();
					prefsEditor.putString("postcardsBaseUrl", jsonObject.getString("postcardsBaseUrl"));
					prefsEditor.putInt("postcardsLastLevel", jsonObject.getInt("postcardsLastLevel"));
					prefsEditor.commit();
				}
				
				// On success this is cleared after the main prefs have been committed and before
				// the images are downloaded; the finally below clears it after a failure.
				downloadInProgress = false;
				
				if (firstInstallListener != null) {
					// optBoolean yields false when the response has no firstInstall value; the
					// listener is called on the UI thread.
					final boolean isFirstInstall = jsonObject.optBoolean("firstInstall");
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							firstInstallListener.notifyFirstInstall(isFirstInstall);
						}
					});
				}
				
				// proceed to download the promo images
				for (String uri : promoImageUrls) {
					// Cached images are skipped; an uncached one is fetched, and a null result
					// gets one more attempt.
					if (FunNetworkUtils
							.getCachedFile(activity, new URL(uri)) == null) {
						if (FunNetworkUtils.fetchFile(activity, new URL(
								uri)) == null) {
							FunNetworkUtils.fetchFile(activity, new URL(
									uri));
						}
					}

				}
				// The loaded notice is posted to the UI thread, while the controller is notified
				// on the current thread.
				activity.runOnUiThread(new GridLoadedRunnable(this));
				gridManager.onGridLoaded();
			} else {
				/** IF jsonObject IS NULL */
				throw new Exception("Grid could not be downloaded from GAE!");
			}
		} catch (Exception e) {
			// a failed grid is not followed by an installed apps report
			needIAReport = false;
		} finally {
			// Runs after success and failure alike, so the listener always hears the stored
			// priority with true, and the flag is cleared even after a failure.
			notifyAdProviders(true);
			reportVideoAdProviders();
			downloadInProgress = false;
		}

		/**
		 * CHECK IF WE HAVE TO REPORT INSTALLED APPLICATIONS
		 */
		if (needIAReport) {

			// Drops the trailing comma: "ia=a,b," becomes "ia=a,b", and substring(3) then passes
			// "a,b" to the URL builder while the body keeps "ia=a,b"; with no installed friends
			// "ia=" is sent unchanged.
			if (!installedApps.equals("ia=")) {
				installedApps = installedApps.substring(0,
						installedApps.length() - 1);
			}
			
			try {
				String url = ReportUrlBuilder
						.buildReportIaUrl(
								useApps2,
								installedApps.substring(3));
				HttpUtil.sendRequest(url, installedApps, false, ReportUrlBuilder.getTrackingId());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Stores the value of the key in the preferences editor.
	 * 
	 * @return true if the key exists in json, false otherwise
	 */
	private boolean putJsonValue(JSONObject json, String key,
			boolean applyOverride) {
		// Returns true only when the key was present and stored; a JSONException leaves it false,
		// which makes putOrRemoveValue drop the stored value.
		boolean value = false;

		try {
			if (json.has(key)) {
				if (applyOverride) {
					String url = ReportUrlBuilder.applyHostOverride(
							json.getString(key), useApps2);
					prefsEditor.putString(key, url);
				} else {
					prefsEditor.putString(key, json.getString(key));
				}
				value = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Stores the value of the key, or removes the stored one when json does
	 * not contain the key.
	 */
	private void putOrRemoveValue(JSONObject json, String key,
			boolean applyOverride) {

		boolean hasKey = putJsonValue(json, key, applyOverride);
		if (!hasKey) {
			// Checks the prefs field, which during these calls still refers to the "prefs" file,
			// since they all run before the wheel and puzzle sections reassign it.
			if (prefs.contains(key)) {
				prefsEditor.remove(key);
			}
		}
	}

	/**
	 * Stores the time the grid was shown.
	 */
	public static boolean markGridShown(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();

		// The timestamp is committed at once, independent of any grid load.
		prefsEditor.putLong("gridShownTimestamp", System.currentTimeMillis());
		
		prefsEditor.commit();
		
		return false;
	}

	public GridCallback getCallback() {
		return callback;
	}

	public void setCallback(GridCallback callback) {
		this.callback = callback;
	}

	public void setFirstInstallListener(FirstInstallListener firstInstallListener) {
		this.firstInstallListener = firstInstallListener;
	}

	/**
	 * The ad provider priority goes to the listener as onGridResult(priority, success).
	 */
	public void addListener(final OnGridResultListener listener) {
		// Wraps the listener so it receives the priority and success flag; as a single field, it
		// replaces any earlier ad provider listener.
		setAdProviderListener(new AdProviderListener() {
			@Override
			public void onAdProviderPriority(String adProviderPriority, boolean success) {
				listener.onGridResult(adProviderPriority, success);
			}
		});
	}

	public void addListener(OnGridReadyListener listener) {
		// Replaces any callback set earlier.
		setCallback(listener);
	}

	public void addListener(OnGridScreenListener listener) {
		// Only takes effect when the constructor received a GridPicker2; otherwise the listener is
		// ignored.
		if (gridSink != null) {
			gridSink.setScreenListener(listener);
		}
	}

	public GridController getGridManager() {
		return gridManager;
	}

	public static boolean isDownloadInProgress() {
		return downloadInProgress;
	}

	/**
	 * Returns UpdateApp URL if there is one pending and clear it, when
	 * manageState set to true.
	 * 
	 * @param manageState
	 *            true, if update url should be cleared after
	 * @return Update URL
	 */
	public String consumeUpdateUrl(boolean manageState) {
		// With manageState true, the URL is returned once and removed, so a later call returns
		// null until a grid stores a new one; a grid lacking updateUrl also removes it.
		SharedPreferences prefs = activity.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		String updateUrl = prefs.getString("updateUrl", null);

		if (manageState) {
			SharedPreferences.Editor prefsEditor = prefs.edit();

			if (prefs.contains("updateUrl")) {
				prefsEditor.remove("updateUrl");
			}

			prefsEditor.commit();
		}

		return updateUrl;
	}

	/**
	 * Return grid HTML Url
	 * @param context Context
	 * @return grid html url.
	 */
	public static String getGridHtmlUrl(Context context) {
		// Null until a grid has stored a grid HTML URL.
		SharedPreferences prefs = context.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		return prefs.getString("gridHtmlUrl", null);
	}

	/**
	 * Returns translated text for promo with given name. If promo text does not
	 * contain %s format string then object values will not be format into text.
	 * 
	 * @param activity
	 *            Activity context
	 * @param promoName
	 *            Promo name.
	 * @param locale
	 *            Locale string.
	 * @param objects
	 *            Object values.
	 * @return Translated text of promo name, a single space if promo name not
	 *         found in sharingPromoText table.
	 */
	public static String getSharingPromoText(Activity activity,
			String promoName, String locale, Object... objects) {
		// Looks up the stored array of promos by name, then the promo's "list" by locale id, and
		// falls back through the "default" name and locale. E.g. ("invite", "de") with no "de"
		// entry sets currentPromoName to "de" and retries ("invite", "default"); if that is
		// missing too, it tries ("default", "de").
		SharedPreferences prefs = activity.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		JSONArray sharingPromoTextList;
		JSONObject promo;
		// A single space is returned when no text matches or any exception occurs, including when
		// no promo text has been stored.
		String result = " ";

		try {
			sharingPromoTextList = new JSONArray(prefs.getString(
					"sharingPromoText", null));
			promo = HttpUtil.findJsonObject(sharingPromoTextList, "name",
					promoName);
			if (promo != null) {
				promo = HttpUtil.findJsonObject(HttpUtil.getJsonArray(promo, "list"), "id",
						locale);
				if (promo != null) {
					String text = promo.getString("text");
					// Placeholders are filled only when their count equals the argument count: "Hi
					// %s and %s" splits with -1 into 3 parts, so 2 arguments format it while 1
					// argument leaves the single space.
					if (!text.contains("%s") || objects == null
							|| objects.length == 0) {
						result = text;
					} else {
						if (objects != null && objects.length > 0) {
							String[] promoArray = text.split("%s", -1);
							if (promoArray.length - 1 == objects.length) {
								result = String.format(text, objects);
							}
						}
					}

				} else {
					// Recursion ends because each call either moves to the "default" locale or
					// name, or already has both values at "default".
					if (!locale.equals("default")) {
						currentPromoName = locale;
						result = getSharingPromoText(activity, promoName,
								"default", objects);
					} else {
						if (!currentPromoName.equals("default")
								&& !promoName.equals("default")) {
							result = getSharingPromoText(activity, "default",
									currentPromoName, objects);
						}
					}
				}

			} else {
				// An unknown promo name retries once with the "default" name and the same locale.
				if (!promoName.equals("default")) {
					result = getSharingPromoText(activity, "default", locale,
							objects);
				}
			}

		} catch (Exception e) {
		}
		return result;
	}

}
