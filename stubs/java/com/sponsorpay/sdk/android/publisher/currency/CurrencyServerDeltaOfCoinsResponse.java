package com.sponsorpay.sdk.android.publisher.currency;

/** Stand-in for the SponsorPay SDK "new coins" answer (offer service, not served by any registry). */
public class CurrencyServerDeltaOfCoinsResponse extends CurrencyServerAbstractResponse {
    private final double deltaOfCoins;

    public CurrencyServerDeltaOfCoinsResponse(double deltaOfCoins) {
        this.deltaOfCoins = deltaOfCoins;
    }

    public double getDeltaOfCoins() {
        return deltaOfCoins;
    }
}
