package com.ixtenix.talkingfriends.data;

import android.content.Context;

import com.android.vending.billing.InAppBillingService;

import java.util.Set;

/**
 * The in-app purchase state: whether the store supports billing and which items the user owns,
 * read from the billing service when the store is created.
 */
public class DataStore {
    public static final String ITEM_PREMIUM = "premium";
    public static final String ITEM_NO_ADS = "noads";

    private final boolean billingSupported;
    private final Set<String> purchased;
    private final boolean ready;

    public DataStore(Context context) {
        billingSupported = InAppBillingService.isBillingSupported(context);
        purchased = InAppBillingService.getPurchases(context);
        ready = true;
    }

    public boolean isBillingSupported() {
        return billingSupported;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Purchases can be offered: the store is read and supports billing.
     */
    public boolean isEnabled() {
        return ready && billingSupported;
    }

    public boolean isPurchased(String itemId) {
        return purchased.contains(itemId);
    }
}
