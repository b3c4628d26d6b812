package com.ixtenix.talkingfriends.offers;

import com.flurry.android.AdImage;

/**
 * One entry of an offer wall: what to do (title, required action), where (link) and the points it
 * pays. The setters chain.
 */
public class Offer {
    public String title;
    public String link;
    public String thumb;
    public String requiredAction;
    public AdImage image;
    public int points;

    public Offer() {
    }

    public Offer setTitle(String title) {
        this.title = title;
        return this;
    }

    public Offer setLink(String link) {
        this.link = link;
        return this;
    }

    public Offer setThumb(String thumb) {
        this.thumb = thumb;
        return this;
    }

    public Offer setImage(AdImage image) {
        this.image = image;
        return this;
    }

    public Offer setRequiredAction(String requiredAction) {
        this.requiredAction = requiredAction;
        return this;
    }

    public Offer setPoints(int points) {
        this.points = points;
        return this;
    }
}
