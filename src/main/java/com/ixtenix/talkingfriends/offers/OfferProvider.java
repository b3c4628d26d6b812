package com.ixtenix.talkingfriends.offers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An offer wall service: lists offers, starts one, and reports the points the user has earned.
 * Points spent at the provider are credited to the user's balance in the "prefs" preferences.
 */
public abstract class OfferProvider {
    /**
     * Preference key of the user's balance of points earned through offers.
     */
    public static final String PREF_EARNED_POINTS = "offers.points";

    protected String providerID;
    /**
     * How long a fetched offer list stays valid, in ms; 0 fetches every time.
     */
    protected long CACHING_TIME;
    protected int minPoints;
    protected List<Offer> offers = new ArrayList<Offer>();
    protected MainProxy main = TalkingFriendsApplication.getMainActivity();

    public void setMinPoints(int minPoints) {
        this.minPoints = minPoints;
    }

    public int getMinPoints() {
        return minPoints;
    }

    public String getProviderID() {
        return providerID;
    }

    /**
     * Appends the offers of the given category (or after the given cursor) to offers.
     */
    protected abstract void getOffers(String category);

    /**
     * @return the points earned at the provider and not yet spent
     */
    public int getPoints() {
        return 0;
    }

    /**
     * Spends the earned points at the provider, which credits them to the user.
     */
    public void checkRewards() {
        int points = getPoints();
        if (points > 0 && points >= minPoints) {
            spendPoints(points);
        }
    }

    public void startSession() {
    }

    public void startOffer(Offer offer) {
        Analytics.logEvent("OfferStarted", "provider", providerID, "points", offer.points);
    }

    /**
     * Credits the spent points to the user's balance.
     */
    public void spendPoints(int points) {
        SharedPreferences prefs = main.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        synchronized (OfferProvider.class) {
            prefs.edit().putInt(PREF_EARNED_POINTS, prefs.getInt(PREF_EARNED_POINTS, 0) + points).commit();
        }
        Analytics.logEvent("OfferPointsCredited", "provider", providerID, "points", points);
    }

    protected String serialise() {
        return new Gson().toJson(offers, new TypeToken<List<Offer>>() {
        }.getType());
    }

    protected List<Offer> deserialise(String json) {
        return new Gson().fromJson(json, new TypeToken<List<Offer>>() {
        }.getType());
    }

    public void release() {
        offers.clear();
    }

    public boolean shouldCloseOffers() {
        return true;
    }

    protected String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
