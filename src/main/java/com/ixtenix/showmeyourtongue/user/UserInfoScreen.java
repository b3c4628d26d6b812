/*
 * Shows the gender question inside a container supplied by the activity and drives it through a
 * StateMachine with a UserInfoStateHandler. Enabling inflates a new UserInfoView, binds it to the
 * state machine, hides the activity background, attaches the view, registers for events -1 and -6
 * on the activity's data manager and then fires START. Disabling undoes these steps and releases
 * the view. The handler ends the screen through close(), which dismisses dialog 1 on the activity.
 */
package com.ixtenix.showmeyourtongue.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.ui.AbstractToggle;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.j.state.Action;
import com.ixtenix.talkingfriends.j.state.State;
import com.ixtenix.talkingfriends.j.state.StateMachine;

public final class UserInfoScreen extends AbstractToggle implements EventListener {

    private final EventBus eventDispatcher;
    private ViewGroup container;
    private Main activity;
    private UserInfoStateHandler stateHandler;
    private StateMachine stateMachine;
    private UserInfoView userInfoView;

    public UserInfoScreen(Main activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        stateHandler = new UserInfoStateHandler();
        stateHandler.setScreen(this);
        stateMachine = new StateMachine();
        eventDispatcher = activity.getDataManager();
    }


    @Override
    protected final boolean canEnableInternal() {
        // Enabling needs a container to inflate into and attach to; with a null container enabling
        // is refused.
        return container != null;
    }

    @Override
    protected final void enableInternal() {
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        // Inflated without a parent, so the view is attached to the container by hand below.
        userInfoView = (UserInfoView) layoutInflater.inflate(R.layout.user_info, null);
        userInfoView.bind(stateMachine);

        activity.getBgView().setVisibility(View.GONE);

        container.addView(userInfoView);
        container.setVisibility(View.VISIBLE);

        eventDispatcher.addListener(-1, this);
        eventDispatcher.addListener(-6, this);
        // START is fired only after the view is bound, attached and the listeners are registered.
        stateMachine.changeState(stateHandler, UserInfoState.START);
    }

    @Override
    protected final void disableInternal() {
        container.setVisibility(View.GONE);
        // disableInternal must follow enableInternal, since it uses userInfoView, which exists
        // only between enabling and this release.
        container.removeView(userInfoView);

        userInfoView.release();
        userInfoView = null;

        stateMachine.changeState((State) null, (Action) null);
        eventDispatcher.removeListener(-1, this);
        eventDispatcher.removeListener(-6, this);
        activity.getToolbar().setBackgroundResource(R.drawable.stripes_pattern_repeat);
    }

    @Override
    protected final boolean canDisableInternal() {
        return false;
    }

    @Override
    public final void onEvent(int eventId, final Object data) {

    }

    public final void close() {
        activity.dismissDialogById(1);
    }
}
