/*
 * Posted to the engine's main handler when a recording stops in deferred mode; it shows the
 * application's toolbar view.
 */
package com.ixtenix.engine;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class ShowViewTask implements Runnable {
    final VideoRecorder owner;

    ShowViewTask(VideoRecorder recorder) {
        owner = recorder;
    }

    @Override
    public final void run() {
        TalkingFriendsApplication.getInstance().getToolbarView().showView();
    }
}
