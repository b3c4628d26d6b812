/*
 * State that reacts to UserInfoState actions for the user info screen. START shows MainProxy's
 * shared state; CLOSE closes the screen, hides that shared state and starts the main media manager
 * if it is not ready yet. setScreen must be called before any CLOSE arrives, since CLOSE calls the
 * screen.
 */
package com.ixtenix.showmeyourtongue.user;

import com.ixtenix.showmeyourtongue.ShowMeYourTongueApplication;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.j.state.Action;
import com.ixtenix.talkingfriends.j.state.State;

import org.springframework.util.Assert;

public final class UserInfoStateHandler extends State {

    private UserInfoScreen screen;

    public UserInfoStateHandler() {
    }

    @Override
    public final void onAction(Action action, Object data, State callerState) {
        // Actions may come only with no caller state or from this handler itself; any other caller
        // fails the assertion before the action is handled.
        Assert.state(callerState == null || callerState == this,
                "Illegal callerState: " + callerState);
        switch ((UserInfoState) action) {
        case START:
            MainProxy.sharedState.show();
            break;
        case CLOSE:
            //Close screen
            screen.close();
            MainProxy.sharedState.hide(TalkingFriendsApplication.getInstance());
            if (!ShowMeYourTongueApplication.getMain().getMediaManager().isReady()) {
                ShowMeYourTongueApplication.getMain().getMediaManager().start();
            }
            break;
        default:
            unknownAction(action, callerState);
        }
    }

    public final void setScreen(UserInfoScreen screen) {
        this.screen = screen;
    }
}
