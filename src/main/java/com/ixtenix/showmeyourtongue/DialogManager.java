/*
 * Opens, tracks and closes the Main activity's dialogs, each keyed by an integer id.
 * checkAndOpenDialog2 builds or accepts a dialog for an id, shows it and records it in the
 * activity's dialog map. onDialogAnswered2 does the answer work for an id and then calls
 * onDialogCanceled2, which does the cleanup for that id and removes it from the map. Dialogs that
 * soft-pause the app when opened rely on the cancel path to resume it, and ids -22 and 1 finish
 * the activity when dismissed.
 */
package com.ixtenix.showmeyourtongue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.push.PushRegistrationHelper;
import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.config.AppConfig;
import com.ixtenix.talkingfriends.gui.dialogs.ConfirmDialogs;
import com.ixtenix.talkingfriends.gui.dialogs.GenericCallback;
import com.ixtenix.talkingfriends.gui.dialogs.MainProxyHolder;
import com.ixtenix.talkingfriends.gui.dialogs.NoInternetDialogs;
import com.ixtenix.talkingfriends.gui.dialogs.PushNotificationDialog;
import com.ixtenix.talkingfriends.gui.dialogs.RateDialog;
import com.ixtenix.talkingfriends.gui.dialogs.ReloadCallback;
import com.ixtenix.talkingfriends.gui.dialogs.SimpleDialogs;
import com.ixtenix.talkingfriends.gui.dialogs.SubscribeDialog;

public final class DialogManager {
    private Main activity;
    /**
     * Builds the "offer" and "about" dialogs for ids -4 and -3.
     */
    private SubscribeDialog promoDialogs;
    private MainProxyHolder alertDialogs;
    
    public DialogManager(Main activity) {
        this.activity = activity;
        promoDialogs = new SubscribeDialog(activity);
        alertDialogs = new MainProxyHolder(activity);
    }

    /**
     * Returns the dialog it showed, or null when nothing was shown. That happens when the activity
     * is paused or not started, the id is already open, the id's own case produced no dialog, the
     * menu handler declined, or a soft-pausing dialog is already up. The passed dialog is used as
     * it is for -15 and -12, and whenever an id's condition passes without building one, so a
     * caller may supply it.
     */
    public final Dialog checkAndOpenDialog2(final int dialogId,
            Dialog dialog) {
        new StringBuilder().append("checkAndOpenDialog(): ").append(dialogId);

        final boolean paused = activity.isPaused();
        final boolean started = activity.isAppStarted();
        final PushRegistrationHelper pushManager = activity
                .getPushManager();

        // The dialog map serves as the set of open ids, so each id is shown at most once until
        // onDialogCanceled2 removes it.
        if (paused || !started || activity.getDialogs().containsKey(dialogId)) {
            return null;
        }

        // doInit: soft-pause the app before showing; checkMenu: the menu handler must allow the dialog
        boolean doInit = true;
        boolean checkMenu = false;
        
        switch (dialogId) {
        // -22 shows the sd_card_missing message and soft-pauses the app; answering or cancelling
        // it finishes the activity.
        case -22:
            if (!AppConfig.isExternalStorageMounted()) {
                dialog = SimpleDialogs
                        .create(activity, -1, R.string.sd_card_missing,
                                new ReloadCallback(activity, dialogId));
            } else {
                checkMenu = true;
            }
            break;

        // -17 builds the confirm dialog only when there is network and billing support; it
        // soft-pauses the app, and onDialogCanceled2 undoes that.
        case -17:
            if (CommonUtils.isNetworkAvailable(activity)
                    && activity.getDataStore().isBillingSupported()) {
                dialog = ConfirmDialogs
                        .create(activity,
                                activity.getString(R.string.childmode_title),
                                activity.getString(R.string.noads_buy_dialog),
                                new NoAdsDialog(this, activity, dialogId));
            } else {
                checkMenu = true;
            }
            break;

        // -15 and -12 build nothing here, so only the caller's dialog can appear, without soft
        // pausing.
        case -15:
            doInit = false;
            break;

        // -14, -11 and -9 show their error dialog without soft pausing when the check fails;
        // otherwise only a passed dialog can appear, with soft pausing and a menu check.
        case -14:
            if (!activity.getDataStore().isBillingSupported()) {
                dialog = SimpleDialogs.create(activity, R.string.billing_error_title1,
                        R.string.billing_error_msg1, new ReloadCallback(
                                activity, dialogId));
                doInit = false;
            } else {
                checkMenu = true;
            }
            break;

        case -12:
            doInit = false;
            break;

        case -11:
            if (!CommonUtils.isNetworkAvailable(activity)) {
                dialog = SimpleDialogs.create(activity, R.string.billing_error_title2,
                        R.string.billing_error_msg3, new ReloadCallback(
                                activity, dialogId));
                doInit = false;
            } else {
                checkMenu = true;
            }
            break;

        case -9:
            if (!CommonUtils.isNetworkAvailable(activity)) {
                dialog = NoInternetDialogs.create(activity, 
                        new ReloadCallback(activity, dialogId));
                doInit = false;
            } else {
                checkMenu = true;
            }
            break;

        // Unlike -9, the no-internet dialog for -8 keeps doInit, so it soft-pauses the app, and
        // onDialogCanceled2 resumes it.
        case -8:
            if (!CommonUtils.isNetworkAvailable(activity)) {
                dialog = NoInternetDialogs.create(activity, 
                        new ReloadCallback(activity, dialogId));
            } else {
                checkMenu = true;
            }
            break;

        // -7 always builds the rate dialog but still needs the menu handler's approval.
        case -7:
            dialog = RateDialog.create(activity, new GenericCallback(activity, dialogId));
            doInit = false;

            checkMenu = true;
            
            break;

        case -6:
            final SharedPreferences prefs = activity.getSharedPreferences(
                "prefs", Context.MODE_PRIVATE);
            // rate_count goes up on every call, even when nothing is shown. The first call stores
            // 1 and builds nothing; the second stores 2 and builds the rate dialog, and so does
            // every later call.
            int count = prefs.getInt("rate_count", 0);
            count++;
            final SharedPreferences.Editor edit = prefs.edit();

            edit.putInt("rate_count", count);
            edit.commit();

            if (count >= 2) {
                dialog = RateDialog.create(activity,
                        new GenericCallback(activity, dialogId));
                doInit = false;
            }
            checkMenu = true;
            break;

        // -4 and -3 are shown with no menu check and no soft pause.
        case -4:
            dialog = promoDialogs.createDialog(
                    "offer", new GenericCallback(
                            activity, dialogId));
            doInit = false;
            break;

        case -3:
            dialog = promoDialogs.createDialog(
                    "about", new GenericCallback(
                            activity, dialogId));
            doInit = false;
            break;

        case -2:
            // Without a push manager, -2 and -1 fall back to the passed dialog and the menu check.
            if (pushManager != null) {
                dialog = pushManager
                        .buildPermissionDialogChecked(new PushNotificationDialog(
                                activity, dialogId), false);
                doInit = false;
            } else {
                checkMenu = true;
            }
            break;

        case -1:
            // -1 also requires that push is not disabled for the whole app.
            if (pushManager != null
                    && !TalkingFriendsApplication.isPushDisabled()) {
                dialog = pushManager
                        .buildPermissionDialog(new PushNotificationDialog(
                                activity, dialogId));
                doInit = false;
            } else {
                checkMenu = true;
            }

            break;

        // 1 shows the bad_camera message with soft pausing; dismissing it finishes the activity.
        case 1:
            dialog = SimpleDialogs.create(activity, -1, R.string.bad_camera,
                    new ReloadCallback(activity, dialogId));
            break;

        case 2:
            dialog = SimpleDialogs.create(activity, -1, R.string.report_instruction,
                    new ReloadCallback(activity, dialogId));
            doInit = false;
            break;

        default:
            // An id not listed throws instead of returning null.
            throw new IllegalStateException("Unknown dialog ID = " + dialogId);
        }
        

        // Cases with checkMenu set defer to the menu handler's shouldShow; the others show
        // whenever a dialog exists.
        if (dialog != null && (!checkMenu || activity.getMenuHandler().shouldShow())) {
            if (doInit) {
                // Only one soft-pausing dialog may be up at a time: if the app is already
                // soft-paused, this one is dropped without being shown.
                if (activity.isAppSoftPaused()) {
                    return null;
                }

                activity.softPauseApp();
            }

            dialog.setOwnerActivity(activity);
            dialog.show();
            CommonUtils.adjustDialogWidth(dialog, activity);
            // Recording the id here is what the early containsKey check and onDialogCanceled2 rely
            // on.
            activity.getDialogs().put(dialogId, dialog);
        } else {
            // A dialog that was built but rejected is discarded and null is returned, so the
            // caller doesn't treat it as open.
            dialog = null;
        }

        return dialog;
    }
    
    /**
     * Records an answer with the menu handler for -21, -7 and -6, and finishes the activity for
     * -22 and 1. It then runs the cancel path so the id is released.
     */
    public final void onDialogAnswered2(int dialogId) {

        boolean checkMenu = false;

        new StringBuilder().append("onDialogAnswered(): ").append(dialogId);

        switch (dialogId) {

        case -22:
        case 1:
            activity.finish();

            break;

        case -21:
        case -7:
        case -6:
            checkMenu = true;
            break;

        case -20:
        case -17:
        case -15:
        case -14:
        case -12:
        case -11:
        case -9:
        case -8:
        case -4:
        case -3:
        case -2:
        case -1:
        case 2:
            break;
        default:
            throw new IllegalStateException("Unknown dialog ID = " + dialogId);
        }

        if (checkMenu) {
            activity.getMenuHandler().recordAnswer();
        }

        onDialogCanceled2(dialogId);
    }

    /**
     * Releases an open dialog id. It finishes the activity for -22 and 1 and resumes the app for
     * -17 and -8, the ids whose dialogs soft-pause it when opened. It then removes the id from the
     * dialog map so the id can be opened again.
     */
    public final void onDialogCanceled2(int dialogId) {
        boolean handleResume = false;

        new StringBuilder().append("onDialogCanceled(): ").append(dialogId);

        final boolean paused = activity.isPaused();

        switch (dialogId) {

        case -22:
        case 1:
            activity.finish();
            break;

        case -21:
        case -15:
        case -14:
        case -12:
        case -11:
        case -9:
        case -7:
        case -6:
        case -4:
        case -3:
        case -2:
        case -1:
        case 2:
            break;

        case -17:
        case -8:
            handleResume = true;
            break;

        default:
            throw new IllegalStateException("Unknown dialog ID = " + dialogId);
        }

        if (handleResume) {
            if (paused) {
                activity.clearAppSoftPaused();
            }

            activity.softResumeApp();
        }

        activity.getDialogs().remove(dialogId);
    }
}
