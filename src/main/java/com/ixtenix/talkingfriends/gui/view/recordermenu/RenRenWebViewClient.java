/*
 * Watches pages that finish loading in the RenRen login web view and acts on the two redirect URLs
 * set in RenRenMenuView. A success redirect gives an access token and a lifetime, which are saved
 * as an absolute expiry time before the form replaces the web view. A cancel redirect, or a
 * success redirect without both parameters, sends the menu back.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.showmeyourtonguefree.R;

final class RenRenWebViewClient extends WebViewClient {

	final RenRenMenuView view;

	RenRenWebViewClient(RenRenMenuView view) {
		this.view = view;
	}

	public void onPageFinished(WebView view, String url) {
        // Without this guard, a redirect page that finishes loading more than once would save the
        // token or go back again.
        if (this.view.authFinished) {
            return;
        }

        if (url.startsWith(this.view.okUrl)) {
        	this.view.authFinished = true;
            Uri u = Uri.parse(url);
            this.view.accessToken = u.getQueryParameter("access_token");
            String expiresParam = u.getQueryParameter("expires_in");
            // Either missing parameter counts as failed authorization; a message is shown and the
            // menu goes back without saving anything.
            if (this.view.accessToken == null || expiresParam == null) {
                CommonUtils.showMessageOnUiThread(this.view.activity, this.view.activity.getString(R.string.yt_upload_failed_auth));
                this.view.menu.onBackPressed();
                return;
            }

            SharedPreferences prefs = this.view.activity.getSharedPreferences("prefs", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("renrenAccessToken", this.view.accessToken);
            // expires_in is a count of seconds: for 3600, the stored value is now + 3,600,000 ms.
            // A value that is not numeric throws NumberFormatException here.
            long expires = Long.parseLong(expiresParam);
            expires = System.currentTimeMillis() + expires * 1000;
            editor.putLong("renrenExpires", expires);
            // commit() writes synchronously, so the next showViewInternal sees the new token.
            editor.commit();

            this.view.formView.setVisibility(View.VISIBLE);
            this.view.webView.setVisibility(View.GONE);
        } else if (url.startsWith(this.view.cancelUrl)) {
        	this.view.authFinished = true;
            this.view.menu.onBackPressed();
        }
    }
}
