/*
 * Gallery-loader listener tied to the recorder menu. Activation marks the share helper as the
 * proxy's pending item and clears the back and handled flags. Deactivation resets the gallery and
 * ringtone buttons, then either handles back or soft-resumes the app, and unregisters itself.
 * Activity results for request codes 7 and 1 close the MMS or grid menu and show the share title;
 * any other code goes to the social session.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.content.Intent;

import com.ixtenix.talkingfriends.GalleryLoader;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class RecorderGalleryLoader extends GalleryLoader {
    final RecorderMenu recorderMenu;

    RecorderGalleryLoader(RecorderMenu recorderMenu) {
        this.recorderMenu = recorderMenu;
    }

    @Override
    public final void onActivate() {
        super.onActivate();
        recorderMenu.mainProxy.setPendingItem(recorderMenu.shareHelper);
        backRequested = false;
        handled = false;
    }

    @Override
    public final void onDeactivate() {
        super.onDeactivate();
        if (recorderMenu.galleryButton != null) {
            recorderMenu.galleryButton.reset();
        }
        if (recorderMenu.ringtoneButton != null) {
            recorderMenu.ringtoneButton.reset();
        }
        // backRequested, cleared in onActivate, decides whether leaving goes through back handling
        // or a soft resume.
        if (backRequested) {
            recorderMenu.mainProxy.handleBack();
        } else {
            recorderMenu.mainProxy.softResumeApp();
        }
        recorderMenu.mainProxy.removeListener(this);
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 7) {
            recorderMenu.getMmsMenu().hideView();
            recorderMenu.showShareTitle();
        } else if (requestCode == 1) {
            recorderMenu.getGridMenu().hideView();
            recorderMenu.showShareTitle();
        } else {
            TalkingFriendsApplication.getSocialSession().handleActivityResult(requestCode, resultCode, intent);
        }
        // Always false, whichever branch ran.
        return false;
    }

    @Override
    public final boolean onBackPressed() {
        return recorderMenu.onBackPressed();
    }
}
