package com.sponsorpay.sdk.android.publisher.currency;

/** Stand-in for the SponsorPay SDK currency-server answer (offer service, not served by any registry). */
public abstract class CurrencyServerAbstractResponse {
}
