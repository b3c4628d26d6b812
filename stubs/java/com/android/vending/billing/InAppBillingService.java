package com.android.vending.billing;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Google Play in-app billing service (the store app that answers billing
 * requests). Billing is supported and nothing has been bought: every item is unpaid. No code here
 * can mark an item paid; only tests, in this package, add to the owned set.
 */
public final class InAppBillingService {
    static final Set<String> owned = new HashSet<String>();

    private InAppBillingService() {
    }

    public static boolean isBillingSupported(Context context) {
        return true;
    }

    /**
     * @return the ids of the items the user owns
     */
    public static Set<String> getPurchases(Context context) {
        synchronized (owned) {
            return new HashSet<String>(owned);
        }
    }
}
