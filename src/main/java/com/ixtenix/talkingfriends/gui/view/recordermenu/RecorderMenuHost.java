/*
 * Receives the video creator's lifecycle callbacks for the recorder menu: the play menu appears on
 * start and tracks progress. On finish the result is stored, a pending share action may be
 * completed, and the previous menu or the share title comes back. onPrepare pauses the engine's
 * media controller, and failures show an alert dialog.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.AlertDialog;
import android.content.Intent;

import com.ixtenix.engine.GameEngine;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.video.avi.AviCreatorListener;
import com.ixtenix.video.avi.AviCreatorResult;

import java.io.File;

final class RecorderMenuHost extends AviCreatorListener {
    final RecorderMenu recorderMenu;

    RecorderMenuHost(RecorderMenu recorderMenu) {
        this.recorderMenu = recorderMenu;
    }

    @Override
    public final void onStart() {
        recorderMenu.getPlayMenu().showView();
    }

    @Override
    public final void onProgress(double completion) {
        // Progress updates are dropped while getPlayMenu returns null.
        if (recorderMenu.getPlayMenu() != null) {
            recorderMenu.getPlayMenu().setPercentage(completion);
        }
    }

    @Override
    public final void onFinished(AviCreatorResult result) {
        TalkingFriendsApplication.getVideoSharer().setLastResult(result);

        // With an action pending and a menu open, that menu is hidden and the share intent is
        // shown from the result before the result itself is examined.
        if ((recorderMenu.pendingAction != null) && (recorderMenu.currentMenu != null)) {
            recorderMenu.currentMenu.hideView();
            recorderMenu.showSharingIntentFromResultAfterTrim();
        }

        // A non-null result hands the new file to the event listener. A null result instead runs
        // the pending action with the existing videoUri as the stream, but only if the action, the
        // share intent and the URI are all set.
        if (result != null) {
            recorderMenu.eventListener.setVideoFile(new File(result.getFilePath()));
            recorderMenu.eventListener.notifyVideoReady();

        } else if ((recorderMenu.pendingAction != null) && (recorderMenu.shareIntent != null) && (recorderMenu.videoUri != null)) {
            recorderMenu.shareIntent.putExtra(Intent.EXTRA_STREAM, recorderMenu.videoUri);
            recorderMenu.pendingAction.run();
            recorderMenu.onPendingActionDone();
        }

        // Runs on both result paths: the play menu always closes, and the current menu reopens or,
        // if there is none, the share title shows.
        recorderMenu.playMenu.hideView();
        if (recorderMenu.currentMenu != null) {
            recorderMenu.currentMenu.showView();
        } else {
            recorderMenu.showShareTitle();
        }
    }

    @Override
    public final void onPrepare() {
        GameEngine.getInstance().mediaSystem.mediaController.pause();
    }

    @Override
    public final void onError(Throwable throwable) {
        new StringBuilder().append("RecorderMenuView: AviCreatorListener: onError(): Throwable = ").append(throwable.getLocalizedMessage());

        // The alert offers only an OK button; both OK and cancel are handled by listeners given
        // this host.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(recorderMenu.getActivity());
        dialogBuilder.setTitle(recorderMenu.getActivity().getString(R.string.recorder_menu_converting_video_failed_title));
        dialogBuilder.setMessage(recorderMenu.getActivity().getString(R.string.recorder_menu_converting_video_failed_text));
        dialogBuilder.setPositiveButton(recorderMenu.getActivity().getString(R.string.ok), new ConfirmDismissClickListener(this));
        dialogBuilder.setOnCancelListener(new ConfirmCancelListener(this));

        dialogBuilder.show();
    }
}
