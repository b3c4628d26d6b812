package com.sponsorpay.sdk.android.publisher.currency;

/** Stand-in for the SponsorPay SDK currency-server listener (offer service, not served by any registry). */
public interface SPCurrencyServerListener {
    void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response);

    void onSPCurrencyServerError(CurrencyServerAbstractResponse response);
}
