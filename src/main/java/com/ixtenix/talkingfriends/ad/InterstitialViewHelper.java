/*
 * Shows a full-screen interstitial web page inside the main activity's context layout. The
 * constructor reads the entry from the saved "jsonResponse" object. loadAd inflates the page and
 * starts loading it, and O7WebViewClient reports the outcome to o7Ad and sets isLoaded.
 * showViewInternal attaches the page only once it has loaded and the container is empty, and it
 * stores the entry's timestamp in preferences so that loadAd refuses the same entry later.
 * hideViewInternal detaches and destroys the page.
 */
package com.ixtenix.talkingfriends.ad;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixtenix.funnetworks.ui.ShowHideView;
import com.ixtenix.funnetworks.ui.touch.ColorFilterPressHandler;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.IOException;

public class InterstitialViewHelper extends ShowHideView {
	Interstitial.O7Ads o7Ad;
	private String url;
	private long timestamp;
	String appId;
	boolean isLoaded;
	private View tree;

	public InterstitialViewHelper(final Interstitial.O7Ads o7Ad) {
		this.o7Ad = o7Ad;

		try {
			JSONResponse temp = FunNetworkUtils.loadObject(TalkingFriendsApplication.getMainActivity(), "jsonResponse",
					JSONResponse.class);

			// With no entry, or when loading throws IOException, url stays null and loadAd reports
			// a failure.
			if (temp.interstitialAd != null) {
				url = temp.interstitialAd.fullScreenNewsHtmlUrl;
				timestamp = temp.interstitialAd.timestamp;
				appId = temp.interstitialAd.appId;
			}
		} catch (IOException e) {
		}
	}

	private void markAsShown() {
		SharedPreferences.Editor editor = TalkingFriendsApplication.getMainActivity().getSharedPreferences("prefs", 0).edit();
		editor.putLong("O7Interstitial.ts", timestamp);
		editor.commit();
	}

	@Override
	protected boolean showViewInternal() {
		if (!isLoaded)
			return false;
		
		MainProxy proxy = TalkingFriendsApplication.getMainActivity();

		ViewGroup layoutLanguage = ((ViewGroup) proxy.findViewById(proxy
				.getCtxLayoutId()));

		// A non-empty container means another view already occupies it, so nothing is shown and
		// the call returns false.
		if (layoutLanguage.getChildCount() > 0) {
			return false;
		}
		
		// Storing the timestamp here, only on a real show, is what lets loadAd skip this same
		// entry on the next run.
		markAsShown();
		
		View closeButton = tree.findViewById(R.id.closeInterstitial);
		
		closeButton.setOnTouchListener(new ColorFilterPressHandler  () {

			@Override
			public void onRelease(View v, MotionEvent ev) {
				super.onRelease(v, ev);
				hideView();
			}
		});
		
		layoutLanguage.addView(tree);
		layoutLanguage.setVisibility(View.VISIBLE);
		
		return true;
	}

	@Override
	protected boolean hideViewInternal() {
		MainProxy proxy = TalkingFriendsApplication.getMainActivity();
		ViewGroup layoutLanguage = ((ViewGroup) proxy.findViewById(proxy
				.getCtxLayoutId()));

		layoutLanguage.findViewById(R.id.closeInterstitial).setOnTouchListener(null);
		
		layoutLanguage.setVisibility(View.GONE);
		if (layoutLanguage.getChildCount() > 0) {
			layoutLanguage.removeAllViews();
		}
		
		// Destroying the WebView and clearing tree means a fresh loadAd must inflate a new page
		// before the next show.
		if(tree != null){
			((WebView) tree.findViewById(R.id.interstitialWebView)).destroy();
			tree = null;
			
			isLoaded = false;
		}
		
		return true;
	}

	void loadAd() {
		isLoaded = false;

		if (url == null) {
			o7Ad.adFailed();
			return;
		}

		MainProxy pr = TalkingFriendsApplication.getMainActivity();
		long ts = pr.getSharedPreferences("prefs", 0).getLong(
				"O7Interstitial.ts", 0);

		// A stored 0 means nothing was shown yet, so only an equal non-zero timestamp blocks a
		// repeat; stored 1700 against entry 1700 fails, 1700 against 1800 loads.
		if (ts != 0 && ts == timestamp) {
			o7Ad.adFailed();
			return;
		}

		tree = pr.getLayoutInflater().inflate(R.layout.o7interstitial, null);
		WebView wv = (WebView) tree
				.findViewById(R.id.interstitialWebView);
		wv.setWebViewClient(new O7WebViewClient(this));
		wv.getSettings().setJavaScriptEnabled(true);
		
		wv.loadUrl(url);
	}
	
	boolean haveAd() {
		return isLoaded;
	}
}
