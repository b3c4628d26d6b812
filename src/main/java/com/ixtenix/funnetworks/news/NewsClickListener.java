/*
 * Handles clicks on the native news screen. Every click first disables the news view. The image,
 * OK and cancel views each set "shown" in the "prefs" preferences and log their choice with the
 * news id. The image and OK branches also open the click URL through IntentLauncher, and log an
 * SmsOpened event when the result is O7MSG.
 */
package com.ixtenix.funnetworks.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.ixtenix.funnetworks.util.IntentLauncher;
import com.ixtenix.funnetworks.util.OpenResult;
import com.ixtenix.showmeyourtonguefree.R;

final class NewsClickListener implements View.OnClickListener {

    final NewsView  owner;

    NewsClickListener(NewsView  owner) {
        
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
    
        // Disable news on first click
        owner.disable();

        // This one listener serves the image, the OK button and, through CancelReleaseListener,
        // the cancel button. Any other id only disables the view.
        if (v.getId() == R.id.ImageNews) {

            // Save "news shown" status to shared preferences
            SharedPreferences.Editor e = owner.activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
            e.putBoolean("shown", true);
            // commit writes the preference synchronously before the URL is opened.
            e.commit();

            // For a news id "abc" the logged value is "image abc".
            owner.logEvent("NewsScreen", "selected", String.format("%s %s", "image", owner.newsId));
            
            // Communicate click (at click URL)
            final OpenResult action = IntentLauncher.openUri(owner.activity, Uri.parse(owner.clickUrl));
            // Only the O7MSG result logs an extra event; every other result is ignored.
            switch (action) {

                case O7MSG: {
                    owner.logEvent("SmsOpened", "source", "news");
                    break;
                }
                default:
                    break;
            }
        } else if (v.getId() == R.id.ButtonNewsOK) {

            // Save "news shown" status to shared preferences
            SharedPreferences.Editor e = owner.activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
            e.putBoolean("shown", true);
            e.commit();

            owner.logEvent("NewsScreen", "selected", String.format("%s %s", "download", owner.newsId));

            // Communicate click
            final OpenResult action = IntentLauncher.openUri(owner.activity, Uri.parse(owner.clickUrl));
            switch (action) {
                
                case O7MSG: {
                    owner.logEvent("SmsOpened", "source", "news");
                    break;
                }
                default:
                    break;
            }
        } else if (v.getId() == R.id.ButtonNewsCancel) {

            // Save "news shown" status to shared preferences
            SharedPreferences.Editor e = owner.activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
            e.putBoolean("shown", true);
            e.commit();


            // Cancel records the choice but opens no URL.
            owner.logEvent("NewsScreen", "selected", String.format("%s %s", "close", owner.newsId));

        } 
    }
}
