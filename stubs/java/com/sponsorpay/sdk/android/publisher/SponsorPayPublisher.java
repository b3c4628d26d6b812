package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

/**
 * Stand-in for the SponsorPay publisher SDK (offer service, not served by any registry). No offer
 * can be completed here, so requestNewCoins answers on the UI thread with a delta of 0 coins, or
 * with an error when the user id, security token or app id is missing.
 */
public final class SponsorPayPublisher {
    private static Handler ui;

    private SponsorPayPublisher() {
    }

    public static void requestNewCoins(Context context, final String userId, final SPCurrencyServerListener listener,
            final String transactionId, final String securityToken, final String appId) {
        synchronized (SponsorPayPublisher.class) {
            if (ui == null) {
                ui = new Handler(Looper.getMainLooper());
            }
        }
        ui.post(new Runnable() {
            @Override
            public void run() {
                if (isEmpty(userId) || isEmpty(securityToken) || isEmpty(appId)) {
                    listener.onSPCurrencyServerError(new CurrencyServerAbstractResponse() {
                    });
                } else {
                    listener.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(0));
                }
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
