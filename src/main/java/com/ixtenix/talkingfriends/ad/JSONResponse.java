/*
 * Deserialization target whose interstitialAd field InterstitialViewHelper reads from the saved
 * response.
 */
package com.ixtenix.talkingfriends.ad;

import com.ixtenix.funnetworks.util.NonObfuscatable;

class JSONResponse implements NonObfuscatable {
    public InterstitialAd interstitialAd;

    private JSONResponse() {
    }
}
