package net.youmi.android.appoffers;

import android.content.Context;

import java.util.List;

/** Stand-in for the YouMi offers SDK earned-points callback (offer service, not served by any registry). */
public interface EarnedPointsNotifier {
    void onEarnedPoints(Context context, List pointsOrderList);
}
