package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flurry AppCircle (ad service, not served by any registry). It holds the offers it
 * has handed out (none: there is no offer server here), the user cookies sent with an accepted
 * offer, and drops offers on removeOffers.
 */
public class AppCircle {
    private final List<Offer> offers = new ArrayList<Offer>();
    private final Map<String, String> cookies = new HashMap<String, String>();

    AppCircle() {
    }

    public synchronized List<Offer> getAllOffers(String hook) {
        return new ArrayList<Offer>(offers);
    }

    public synchronized void addUserCookie(String key, String value) {
        cookies.put(key, value);
    }

    /** Would open the offer's install page; no offer is ever handed out here, so there is none to open. */
    public synchronized void acceptOffer(Context context, long offerId) {
    }

    public synchronized void removeOffers(List<Long> ids) {
        for (Iterator<Offer> it = offers.iterator(); it.hasNext();) {
            if (ids.contains(it.next().getId())) {
                it.remove();
            }
        }
    }
}
