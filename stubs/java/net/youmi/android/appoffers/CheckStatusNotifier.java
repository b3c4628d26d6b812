package net.youmi.android.appoffers;

import android.content.Context;

/** Stand-in for the YouMi offers SDK device-status callback (offer service, not served by any registry). */
public interface CheckStatusNotifier {
    void onCheckStatusResponse(Context context, boolean cheater, boolean pirate, boolean protest);

    void onCheckStatusConnectionFailed(Context context);
}
