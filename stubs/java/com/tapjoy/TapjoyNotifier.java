package com.tapjoy;

/** Stand-in for the Tapjoy SDK points callback (offer service, not served by any registry). */
public interface TapjoyNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);

    void getUpdatePointsFailed(String error);
}
