/*
 * Handles clicks on the dialog news: every click first hides the dialog, then the clicked view's
 * id chooses the action. The image and OK buttons mark news as shown, log the choice and open
 * clickUrl, while cancel only marks and logs. newsUrl serves as the event label.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.view.View;

import com.ixtenix.funnetworks.util.IntentLauncher;
import com.ixtenix.funnetworks.util.OpenResult;
import com.ixtenix.showmeyourtonguefree.R;

final class NewsDialogClickListener implements View.OnClickListener {
    final NewsDialogView owner;

    NewsDialogClickListener(NewsDialogView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Because hiding comes first, the dialog is gone even for an id that matches no branch.
        owner.hideView();
        if (v.getId() == R.id.ImageNews) {
            // Writing "shown" as true stops NewsScreenManager from offering news again.
            Editor editor = owner.activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE).edit();
            editor.putBoolean("shown", true);
            editor.commit();
            owner.logEvent("NewsScreen", "selected",
                         String.format("%s %s", "image", owner.newsUrl));

            // When IntentLauncher reports O7MSG, an extra SmsOpened event is logged; other results
            // need nothing more.
            OpenResult result = IntentLauncher.openUri(owner.activity, Uri.parse(owner.clickUrl));
            switch (result) {
                case O7MSG:
                    owner.logEvent("SmsOpened", "source", "news");
                    break;
                default:
                    break;
            }
        } else if (v.getId() == R.id.ButtonNewsOK) {
            Editor editor = owner.activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE).edit();
            editor.putBoolean("shown", true);
            editor.commit();
            owner.logEvent("NewsScreen", "selected",
                         String.format("%s %s", "download", owner.newsUrl));

            // Same open path as the image click, only the logged label differs.
            OpenResult result = IntentLauncher.openUri(owner.activity, Uri.parse(owner.clickUrl));
            switch (result) {
                case O7MSG:
                    owner.logEvent("SmsOpened", "source", "news");
                    break;
                default:
                    break;
            }
        } else if (v.getId() == R.id.ButtonNewsCancel) {
            // Cancel also counts as shown, so dismissing still prevents a repeat.
            Editor editor = owner.activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE).edit();
            editor.putBoolean("shown", true);
            editor.commit();
            owner.logEvent("NewsScreen", "selected",
                         String.format("%s %s", "close", owner.newsUrl));
        }
    }
}
