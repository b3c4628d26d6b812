/*
 * Subclass of e that registers itself on an EventBus for event id -8 and forwards each activity
 * result with a positive request code to the inherited three-argument a. Its four-argument a
 * override calls FunNetworkUtils.prepare before delegating to the superclass.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;

import com.a.a.e;
import com.a.a.h;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.talkingfriends.event.ActivityResult;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import org.springframework.util.Assert;

public class PermissionEventListener extends e implements EventListener {
    public PermissionEventListener(EventBus eventBus, String adHost) {
        super(adHost);
        // A null bus is rejected with IllegalArgumentException from Spring's Assert before any
        // registration.
        Assert.notNull(eventBus, "eventBus must not be null");
        eventBus.addListener(-8, this);
    }

    @Override
    public void a(Activity activity, String[] permissionTypes, int adType, h callback) {
        FunNetworkUtils.prepare();
        super.a(activity, permissionTypes, adType, callback);
    }

    @Override
    public final void onEvent(int eventId, Object data) {
        // Any other id throws IllegalStateException, because the constructor subscribes only to
        // -8.
        Assert.state(eventId == -8, "Unknown eventId=" + eventId);
        ActivityResult result = (ActivityResult) data;
        // Results with a request code of zero or below are ignored.
        if (result.getRequestCode() > 0) {
            a(result.getRequestCode(), result.getResultCode(), result.getData());
        }
    }
}
