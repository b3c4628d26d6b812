/*
 * Shows banner ads in two stacked WebViews under a transparent cover layout and flips between them
 * with a 3D turn when a new ad arrives. nextAd starts a worker thread that asks the ad server for
 * JSON and builds an ImageAd from it. It reports the result to O7AdListener and then, on the UI
 * thread, writes the ad as an HTML link wrapping an image into whichever WebView is next. Touches
 * on the cover shade the area on press and send the ad's action URL to processAdClick on release;
 * link taps inside a WebView take the same path. The volatile flags downloadingAd,
 * processingAdClick and adRedirectionInProgress are shared by the worker thread, UI thread and
 * WebView client. nextAd uses them to refuse a download during a click, and presses on the cover
 * are ignored while any of them is set.
 */
package com.ixtenix.talkingfriends.ad.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.funnetworks.news.NewsScreenManager;
import com.ixtenix.funnetworks.ReportUrlBuilder;
import com.ixtenix.funnetworks.util.IntentCustomizer;
import com.ixtenix.funnetworks.util.IntentLauncher;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.funnetworks.util.OpenResult;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class O7AdView extends RelativeLayout implements View.OnTouchListener {

	static final String TAG = O7AdView.class.getName();
	
	
	private static final String DID_HASH_PREFIX = "fu$hEr%t784;:v4z8968v8";
	/**
	 * Set once in the constructor to a standard banner size; sent to the server as w and h and
	 * used as the img size.
	 */
	int AD_WIDTH;
	int AD_HEIGHT;
	private static final int BACKGROUND_COLOR = Color.TRANSPARENT;

	Activity activity;

	O7AdListener listener;

	/**
	 * Latest result of a download: stays null until the first success, and is set to null again
	 * when the server returns no ad.
	 */
	Ad ad;


	WebView webView1;
	WebView webView2;
	/**
	 * Added after both WebViews, so it sits on top and receives touches on the ad area first.
	 */
	LinearLayout webViewCover;
	
	
	/**
	 * Chooses the WebView for the next ad and is toggled after each display; it is read and
	 * written only on the UI thread.
	 */
	boolean loadingWebView1;
	volatile boolean downloadingAd;
	
	private volatile boolean adRedirectionInProgress = false;
	private volatile boolean processingAdClick = false;
	
	/**
	 * flip1 turns 0 to 90 degrees and flip2 turns 270 to 360; both are rebuilt by
	 * createFlipAnimations before each flip.
	 */
	FlipAnimation flip1;
	FlipAnimation flip2;
	

	private String adServerUrl;
	
	/**
	 * When true the request URL also carries app, platform and hashed device id parameters.
	 */
	private boolean provideAdditionalParameters;

	public O7AdView(Activity activity, String adServerUrl, boolean provideAdditionalParameters,
			O7AdListener listener, int widthAvailable) {
		super(activity);
		
		this.activity = activity;
		
		this.adServerUrl = adServerUrl;
		
		this.provideAdditionalParameters = provideAdditionalParameters;
		
		this.listener = listener;

		// For example, widthAvailable 727 gives 468x60, and anything below 468 gives 320x50 even
		// if narrower than 320.
		if (widthAvailable >= 728) {
			AD_WIDTH = 728;
			AD_HEIGHT = 90;
		} else if (widthAvailable >= 468) {
			AD_WIDTH = 468;
			AD_HEIGHT = 60;
		} else {
			AD_WIDTH = 320;
			AD_HEIGHT = 50;
		}
		
		webView1 = createWebView();
		webView2 = createWebView();
		
		addView(webView1);
		addView(webView2);
		
		webViewCover = new LinearLayout(activity);
		webViewCover.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webViewCover.setBackgroundColor(BACKGROUND_COLOR);
		
		webViewCover.setOnTouchListener(this);

		addView(webViewCover);
	}

	/**
	 * Pridobi podatke za novi oglas s strežnika ter ga pripravi za prikaz.
	 * 
	 * Po uspešnem pridobivanju bo sprožen dogodek O7AdListener.onOk(). Metode
	 * ni nujno klicati na glavni niti aplikacije.
	 */
	public void nextAd() {
		if (downloadingAd) {
			listener.onFailed(this, "Cannot request new ad. Some ad loading is already in progress.", null);
			return;
		}
		
		if (processingAdClick) {
			listener.onFailed(this, "Cannot request new ad. Ad click processing is in progress.", null);
			return;
		}

		// Set before the thread starts so that a second call made straight after this one is
		// refused.
		downloadingAd = true;
		new Thread() {
			@Override
			public void run() {

				FutureTask<Ad> futureTaskGetAdFromAdServer = new FutureTask<Ad>(
						new Callable<Ad>() {
							@Override
							public Ad call() throws Exception {
								return getAdFromAdServer();
							}
						});

				try {
					// The task runs here on the worker thread; get then returns its value or
					// throws the wrapped failure, which the catch below handles.
					futureTaskGetAdFromAdServer.run();
					ad = futureTaskGetAdFromAdServer.get(30,
							TimeUnit.SECONDS);

					// Cleared before the listener is called, so the listener may request another
					// ad at once.
					downloadingAd = false;

					if (ad == null) {
						// getAdFromAdServer swallows its own errors, so both a failed request and
						// a "no ad" answer arrive here with null message and exception.
						listener.onFailed(O7AdView.this, null, null);
					} else {
						// onOk runs on the worker thread, before the ad is actually shown.
						listener.onOk(O7AdView.this);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								displayAdInWebView(ad);
							}
						});
					}

				} catch (Exception e) {
					downloadingAd = false;
					listener.onFailed(O7AdView.this,
							"An exception occured while loading ad.", e);
				}

			}
		}.start();
	}

	final Ad getAdFromAdServer() {
		Ad ad = null;
		String ua = TalkingFriendsApplication.getUserAgent();
		String adServerRequest = null;
		
		String adServerResponse = null;
		try {
			// A read failure leaves null, which is still passed to encodeInstalledApps.
			adServerResponse = FunNetworkUtils.readFile(TalkingFriendsApplication.getInstance(),
					"gridData");
		} catch (IOException e) {
			adServerResponse = null;
		}

		adServerRequest = "ia=" + FunNetworkUtils.encodeInstalledApps(this.activity, adServerResponse);
	
		String url = assembleAdRequestUrl(TalkingFriendsApplication.getInstance());

		String thirdPartyServerJSON = null;
		try {
			// The host override is applied to the request URL and to both returned URLs in the
			// same way.
			thirdPartyServerJSON = HttpUtil.requestString(ReportUrlBuilder.applyHostOverride(url, 
					ReportUrlBuilder.isApps2Enabled(this.activity)), adServerRequest, false, ua);
			JSONObject JSON = new JSONObject(thirdPartyServerJSON);
			
			// A "no ad" code ends with null; a response without a code key throws here and parsing
			// goes on to the ad object.
			try {
				if ("no ad".equals(JSON.getString("code"))) {
					return null;
				}
			} catch (Exception e) {
				// just an ad - move on
			}
			
			// A missing ad object or URL throws and is caught below, so null is returned.
			JSONObject Json = JSON.getJSONObject("ad");
			String actionUrl = ReportUrlBuilder.applyHostOverride(Json.getString("actionURL"), 
					ReportUrlBuilder.isApps2Enabled(this.activity));
			String imageUrl = ReportUrlBuilder.applyHostOverride(Json.getString("imageURL"),
					ReportUrlBuilder.isApps2Enabled(this.activity));
			
			if (NewsScreenManager.getRedirectUrl(actionUrl) != null) {
				NewsScreenManager.getRedirectUrl(actionUrl);
			}

			ad = new ImageAd(imageUrl, actionUrl);

		} catch (Exception e) {
			// failed to obtain ad data - no ad is returned
		}

		return ad;
	}

	private String assembleAdRequestUrl(Activity application) {
		StringBuilder builder = new StringBuilder();
		
		builder.append(this.adServerUrl);
		
		// A server URL without a query gets "?" and one with a query gets "&"; the first, with no
		// extra parameters, ends as "...?w=320&h=50" for the smallest size.
		builder.append(this.adServerUrl.indexOf("?") == -1 ? "?" : "&");
		
		if (this.provideAdditionalParameters) {
			// Any "/?appname=" in the shared query string becomes "appid=", so it fits after the
			// separator already appended.
			builder.append(ReportUrlBuilder.buildQueryParams(0L, 0L, activity, false, -1L).replace("/?appname=",
					"appid="));
			builder.append("&platform=Android");
			// The device id is sent only as a SHA-1 hash of the fixed prefix plus the id.
			builder.append("&cid=" + sha1(DID_HASH_PREFIX + CommonUtils.getDeviceId(this.activity)));
			builder.append("&");
		}
		
		builder.append("w=" + Integer.toString(AD_WIDTH));
		builder.append("&h=" + Integer.toString(AD_HEIGHT));
		
		return builder.toString();
	}

	private static String sha1(String input) {
		try {
			MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
			mDigest.reset();
			mDigest.update(input.getBytes("UTF-8"));
			byte[] result = mDigest.digest();

			// hex string, left-padded with zeros
			String result1 = new BigInteger(1, result).toString(16);
			// BigInteger drops leading zeros: a 20-byte digest starting with byte 0x0a gives 39
			// hex digits, so one "0" is added to reach 40.
			int padding = result.length * 2 - result1.length();
			for (int i = 0; i < padding; i++) {
				result1 = "0" + result1;
			}

			return result1;
		} catch (Exception e) {
			// Wraps the checked digest and encoding exceptions as unchecked ones.
			throw new RuntimeException(e);
		}
	}

	final void displayAdInWebView(Ad ad) {
		// getAdFromAdServer builds only ImageAd, so the cast holds for ads it returned.
		ImageAd imageAd = (ImageAd) ad;
		
		// htmlEncode escapes quotes and angle brackets so a URL cannot end the attribute early.
		String adHtml =  "<a href=\"" + TextUtils.htmlEncode(imageAd.getActionUrl()) + "\">" +
					"<img src=\"" + TextUtils.htmlEncode(imageAd.getImageUrl()) + "\" border=\"0\" " +
						"height=\"" + AD_HEIGHT + "\" " +
						"width=\"" + AD_WIDTH + "\"/>" +
				"</a>";

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<html><meta http-equiv=\"Content-Type\" content=\"text/html " +
						"charset=UTF-8\">");
		stringBuilder.append("<body style=\"margin: 0;\">");
		stringBuilder.append(adHtml);
		stringBuilder.append("</body></html>");

		WebView nextWebView = loadingWebView1 ? webView1 : webView2;
		nextWebView.loadData(stringBuilder.toString(), "text/html", null);
		// This runs on the UI thread, where waiting for the page's progress would block the very
		// thread that loads it, so the flip starts at once and the page shows as it loads.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Rebuilt each time so the pivot uses the view's current width and height.
				createFlipAnimations();
				// When webView1 is next, the cover turns away with flip1 while webView1 turns in
				// with flip2 and webView2 is hidden; reset clears the half-way flag so the
				// callback fires again.
				if (loadingWebView1) {
					webViewCover.startAnimation(flip1);
					flip2.reset();
					webView1.startAnimation(flip2);
					webView1.setVisibility(View.VISIBLE);
					webView2.setVisibility(View.GONE);
				} else {
					webViewCover.startAnimation(flip2);
					flip1.reset();
					webView2.startAnimation(flip1);
					webView1.setVisibility(View.GONE);
					webView2.setVisibility(View.VISIBLE);
				}
				
				loadingWebView1 = !loadingWebView1;
			}
		});
	}

	private WebView createWebView() {
		WebView webView = new WebView(activity);
		
		webView.setBackgroundColor(BACKGROUND_COLOR);
		
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// JavaScript is enabled for the loaded ad page.
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setOnTouchListener(this);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("o7urlhttp://")) {
					url = url.replace("o7urlhttp://", "http://");
				}
				
				// It always returns true so the WebView ignores the link. Outside a download it also
				// stops loading and hands the URL to processAdClick.
				if (!downloadingAd) {
					view.stopLoading();
					processAdClick(url);
				}

				return true;
			}
		});

		return webView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Touches on a WebView are passed through after it takes focus, so its own link handling
		// goes on.
		if (view.equals(webView1) || view.equals(webView2)) {
			view.requestFocusFromTouch();
			return false;
		}
		
		// On the cover, a release is treated as a click on the current ad; with no ad yet the URL
		// is null.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			unshadeAdArea();
			processAdClick(this.ad == null ? null : this.ad.getActionUrl());
			return true; // consumes the event
		} else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// A press during a download or click is not consumed, so no shading and no later
			// release handling here.
			if (downloadingAd || processingAdClick || adRedirectionInProgress) {
				unshadeAdArea();
				return false;
			}
			shadeAdArea();
			return true; // consumes the event
		} else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL
				|| motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
			unshadeAdArea();
		}
		
		return false; // just pass the event
	}

	final void processAdClick(String clickUrl) {
		// Both the WebView client and the cover can reach this, so the first caller wins until the
		// finally block clears the flags.
		if (adRedirectionInProgress) {
			return;
		}
		
		adRedirectionInProgress = true;
				
		// A null URL or a click already being processed releases the guard and removes the
		// shading.
		if (processingAdClick || clickUrl == null) {
			adRedirectionInProgress = false;
			unshadeAdArea();
			return;
		}
		
		processingAdClick = true;
		
		try {
			// The intent gets FLAG_ACTIVITY_NEW_TASK; an O7MSG result is logged as an opened
			// message from the ad.
			if (IntentLauncher.openRedirectUri(this.activity, Uri.parse(clickUrl), new IntentCustomizer() {
				
				@Override
				public void setProperties(Intent i) {
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			}, -1) == OpenResult.O7MSG) {
				Analytics.logEvent("SmsOpened", "source", "ad");
			}
		} catch (Exception e) {
			// ignore
		} finally {
			// Cleared whatever the outcome, including when opening throws.
			processingAdClick = false;
			adRedirectionInProgress = false;
		}

	}

	final void createFlipAnimations() {
		O7AdView.FlipAnimation.FlipAnimationListener listener = new O7AdView.FlipAnimation.FlipAnimationListener() {
			
			@Override
			public void onHalfFinished() {
				if (webViewCover.getVisibility() == View.VISIBLE) {
					webViewCover.setVisibility(View.GONE);
				} else {
					webViewCover.setVisibility(View.VISIBLE);
				}
				
			}
		};
		
		// Depth 0 means no push-back, so only the rotation about the centre shows; each half lasts
		// 500 ms.
		flip1 = new FlipAnimation(0.0f, 90.0f, getWidth()/2f, getHeight()/2f, 0.0f, true);
		flip1.setAnimationListener(listener);
		flip1.setInterpolator(new AccelerateInterpolator());
		flip1.setDuration(500);
		// With fill-after off, a view drops the last transformation once the animation ends.
		flip1.setFillAfter(false);

		flip2 = new FlipAnimation(270f, 360f, getWidth()/2f, getHeight()/2f, 0.0f, true);
		flip2.setAnimationListener(listener);
		flip2.setInterpolator(new DecelerateInterpolator());
		flip2.setDuration(500);
		flip2.setFillAfter(false);
	}
	
	private void shadeAdArea() {
		// Black at alpha 100 of 255 darkens the ad while it is pressed.
		int color = Color.argb(100, 0, 0, 0);
		webView2.setBackgroundColor(color);
		webView1.setBackgroundColor(color);			
		webViewCover.setBackgroundColor(color);
	}

	final void unshadeAdArea() {
		webView1.setBackgroundColor(Color.TRANSPARENT);
		webView2.setBackgroundColor(Color.TRANSPARENT);
		webViewCover.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Turns a view about its vertical axis through the centre (centerX, centerY), pushed back by
	 * depthZ towards the end (reverse) or the start. A FlipAnimationListener is told once per run
	 * when the turn passes half-way.
	 */
	public static class FlipAnimation extends Animation {
		private final float fromDegrees;
		private final float toDegrees;
		private final float centerX;
		private final float centerY;
		private final float depthZ;
		private final boolean reverse;
		private final Camera camera = new Camera();
		private FlipAnimationListener flipListener;
		private boolean halfReported;

		public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
				float depthZ, boolean reverse) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
			this.centerX = centerX;
			this.centerY = centerY;
			this.depthZ = depthZ;
			this.reverse = reverse;
		}

		@Override
		public void setAnimationListener(AnimationListener listener) {
			super.setAnimationListener(listener);
			// Only a FlipAnimationListener gets half-way calls; any other listener clears
			// flipListener.
			flipListener = listener instanceof FlipAnimationListener ? (FlipAnimationListener) listener : null;
		}

		@Override
		public void reset() {
			super.reset();
			halfReported = false;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// For flip2 (270 to 360), interpolatedTime 0.5 gives 315 degrees.
			final float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
			final Matrix matrix = t.getMatrix();
			camera.save();
			camera.translate(0.0f, 0.0f, reverse ? depthZ * interpolatedTime : depthZ * (1.0f - interpolatedTime));
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			// Moving the pivot to the origin before the rotation and back after makes the turn
			// happen about centerX, centerY.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);

			// The time is already interpolated: with the accelerating flip1 0.5 is reached after
			// about 354 of 500 ms, with the decelerating flip2 after about 146 ms.
			if (interpolatedTime >= 0.5f && !halfReported) {
				halfReported = true;
				if (flipListener != null) {
					flipListener.onHalfFinished();
				}
			}
		}

		/**
		 * Gets the half-way point of a FlipAnimation; the other callbacks do nothing.
		 */
		public abstract static class FlipAnimationListener implements AnimationListener {
			/**
			 * Called on the drawing pass that first reaches half-way; the shared listener in
			 * createFlipAnimations toggles the cover's visibility here.
			 */
			public abstract void onHalfFinished();

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		}
	}
}
