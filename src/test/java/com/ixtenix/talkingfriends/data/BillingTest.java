/*
 * Starts Main and checks the DataStore it exposes. Billing must be reported supported and the
 * store enabled, while neither the application's premium flag nor the no-ads item is set, as the
 * billing service answers unpaid.
 */
package com.ixtenix.talkingfriends.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.MainRun;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app's DataStore reads the billing service, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class BillingTest {

    @Test
    public void unpaidStoreKeepsPremiumAndNoAdsOff() throws Exception {
        Main main = MainRun.start("girl", true).get();
        DataStore store = main.getDataStore();
        // The store must exist once Main has started.
        assertNotNull(store);
        assertTrue(store.isBillingSupported());
        assertTrue(store.isEnabled());
        assertFalse(TalkingFriendsApplication.isPremium());
        assertFalse(store.isPurchased(DataStore.ITEM_NO_ADS));
    }
}
