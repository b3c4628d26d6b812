package com.ixtenix.talkingfriends.offers;

/**
 * The Aarki offer wall. This build carries no Aarki client, so it lists no offers and reports no
 * points.
 */
public class AarkiOffers extends OfferProvider {
    public AarkiOffers() {
        providerID = Offers.OFFER_PROVIDER_AARKI;
    }

    @Override
    protected void getOffers(String category) {
    }
}
