package com.ixtenix.talkingfriends.offers;

/**
 * The provider used when offers are off: no offers and no points.
 */
public class NoOffers extends OfferProvider {
    public NoOffers() {
        providerID = Offers.OFFER_PROVIDER_NO_OFFER;
    }

    @Override
    protected void getOffers(String category) {
    }
}
