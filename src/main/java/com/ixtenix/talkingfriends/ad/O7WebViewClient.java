/*
 * Watches the interstitial page loaded by InterstitialViewHelper. The first finished page reports
 * success or failure to the helper's o7Ad, setting isLoaded on success, depending on whether an
 * error was received before it. Any link the page navigates to closes the interstitial, logs the
 * selection and is opened through IntentLauncher instead of inside the WebView.
 */
package com.ixtenix.talkingfriends.ad;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtenix.funnetworks.util.OpenResult;
import com.ixtenix.funnetworks.util.IntentLauncher;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

class O7WebViewClient extends WebViewClient {
    private int nPageFinished;
    private boolean isError;
    final InterstitialViewHelper helper;

    O7WebViewClient(InterstitialViewHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("o7urlhttp://"))
            url = url.replace("o7urlhttp://", "http://");
        helper.hideView();

        helper.logEvent("NewsScreen", "o7InterstitialSelected", String.format("%s %s", "o7InterstitialDownload", helper.appId));
        MainProxy proxy = TalkingFriendsApplication.getMainActivity();
        OpenResult action = IntentLauncher.openUri(proxy, Uri.parse(url));
        switch (action) {
        case NORMAL:
            // A NORMAL open result finishes the activity; an O7MSG result logs an SMS event
            // instead.
            proxy.finish();
            break;
        case O7MSG:
            helper.logEvent("SmsOpened", "source", "o7interstitial");
            break;
        default:
            break;
        }
        // Returning true keeps the WebView from loading the URL itself.
        return true;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        // Only the first finish counts, so o7Ad is notified at most once per client.
        if (nPageFinished++ > 0) {
            return;
        }
        
        if (isError) {
            helper.o7Ad.adFailed();
        } else {
            helper.o7Ad.adLoaded();
            helper.isLoaded = true;
        }
    }
    
    @Override   
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	// The flag is read at the first onPageFinished; an error after that finish is not
    	// reported.
    	isError = true;
        
        return;
    }

}
