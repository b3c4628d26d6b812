package com.ixtenix.video.upload;

import android.app.Activity;
import android.os.Bundle;

import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.talkingfriends.gui.view.recordermenu.MenuListener;
import com.socialsdk.session.SocialSession;

/**
 * Posts the uploaded video's link to the user's Facebook feed: the sharer reads the post from
 * getName, getDescription and getLink, and reports the feed dialog's outcome here. Whatever the
 * outcome, the after-upload panel comes back.
 */
public final class FacebookShareListener implements com.a.a.h {
    private final MenuListener menu;
    private final SocialSession session;
    private final Activity activity;

    public FacebookShareListener(MenuListener menu, SocialSession session, Activity activity) {
        this.menu = menu;
        this.session = session;
        this.activity = activity;
    }

    public String getName() {
        return menu.getTitle();
    }

    public String getDescription() {
        return menu.getSubject();
    }

    public String getLink() {
        return menu.getCaption();
    }

    @Override
    public void a(Bundle values) {
        showMenu();
    }

    @Override
    public void a(com.a.a.i error) {
        CommonUtils.showMessageOnUiThread(activity, ((Throwable) error).getLocalizedMessage());
        showMenu();
    }

    @Override
    public void a(com.a.a.d error) {
        CommonUtils.showMessageOnUiThread(activity, ((Throwable) error).getLocalizedMessage());
        showMenu();
    }

    @Override
    public void a() {
        showMenu();
    }

    private void showMenu() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                menu.showView();
            }
        });
    }
}
