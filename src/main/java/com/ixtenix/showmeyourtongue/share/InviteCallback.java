/*
 * Receives the result of an invite dialog through the com.a.a.h callback. It appends the returned
 * ids to a list in the "prefs_invite" preferences and keeps a running invite count there. Then it
 * decides how the share sheet leaves the invite flow. If the invite session is already complete,
 * it posts an InviteReadyTask. Otherwise it shows progress, flags sharing on the controller and
 * starts InviteRetryTask polling on the activity handler. Only the Bundle overload does any work;
 * the other three overrides are empty.
 */
package com.ixtenix.showmeyourtongue.share;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.Set;

final class InviteCallback implements com.a.a.h {

    /**
     * Share sheet through which this callback and every invite task reach the activity, views,
     * controller and timing fields.
     */
    final ShareSheet manager;

    InviteCallback(ShareSheet shareSheet) {
        manager = shareSheet;
    }

    @Override
    public final void a(com.a.a.d error) {
    }

    @Override
    public final void a(com.a.a.i error) {
    }

    @Override
    public final void a(Bundle values) {
        // A null bundle or a null key set leaves the preferences untouched and schedules nothing.
        if (values != null) {
            Set<String> keys = values.keySet();
            if (keys != null) {
                SharedPreferences sp = manager.activity.getSharedPreferences("prefs_invite", 0);
                String ids = sp.getString("ids", "");
                int numInvites = sp.getInt("count", 0);
                SharedPreferences.Editor editor = sp.edit();
                // Counts the ids added by this call; only a positive count triggers the follow-up
                // work below.
                int numIds = 0;
                for (String key : keys) {
                    if (key.startsWith("")) {
                        ++numIds;
                        if (!ids.equals("")) {
                            // Each new id is joined to the stored list with a comma, so the list
                            // only grows.
                            ids += "," + values.getString(key);
                        } else {
                            ids = values.getString(key);
                        }
                    }
                }

                numInvites += numIds;
                // Reaching 5 resets the stored count. For example, 3 stored plus 2 new gives 5 and
                // stores 0, while 3 plus 1 stores 4. Non-premium users also get the current time
                // stored.
                if (numInvites >= 5) {
                    if (!TalkingFriendsApplication.isPremium()) {
                        editor.putLong("", System.currentTimeMillis());
                    }

                    editor.putInt("count", 0);
                } else {
                    editor.putInt("count", numInvites);
                }

                editor.putString("ids", ids);
                // commit() writes synchronously, so the ids and count are on disk before any task
                // is posted.
                editor.commit();
                if (numIds > 0) {
                    if (manager.activity.getSocialManager().getInviteHandler().getSession().isCompleted()) {
                        manager.activity.getHandler().post(new InviteReadyTask(this));
                    } else {
                        manager.getShareView().showProgress();
                        manager.onInvitesSent();
                        manager.getShareController().setSharing(true);
                        // Stored on the sheet because InviteRetryTask reschedules
                        // manager.pendingRunnable rather than itself.
                        manager.pendingRunnable = new InviteRetryTask(this);
                        manager.activity.getHandler().postDelayed(manager.pendingRunnable, manager.waitInterval);
                    }
                }
            }
        }
    }

    @Override
    public final void a() {
    }
}
