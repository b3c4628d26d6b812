package net.youmi.android.appoffers;

/** Stand-in for one YouMi earned-points record (offer service, not served by any registry). */
public class EarnedPointsOrder {
    private final int points;

    EarnedPointsOrder(int points) {
        this.points = points;
    }

    public int getPoints() {
        return points;
    }
}
