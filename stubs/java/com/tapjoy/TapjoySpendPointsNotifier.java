package com.tapjoy;

/** Stand-in for the Tapjoy SDK spend callback (offer service, not served by any registry). */
public interface TapjoySpendPointsNotifier {
    void getSpendPointsResponse(String currencyName, int pointTotal);

    void getSpendPointsResponseFailed(String error);
}
