package com.sponsorpay.sdk.android.publisher.currency;

/** Stand-in for the SponsorPay SDK currency-server answer (offer service, not served by any registry). */
public abstract class CurrencyServerAbstractResponse {
    private final String errorMessage;

    protected CurrencyServerAbstractResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
