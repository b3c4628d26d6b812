package com.ixtenix.talkingfriends.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtenix.showmeyourtongue.MainRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** The grid config's offer provider is set up, its session started and its rewards checked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class OffersInitTest {

    @Test
    public void configuredProviderStartsAndChecksRewards() throws Exception {
        // Clears the static provider so a value left by an earlier test in the same JVM cannot
        // satisfy the wait.
        Offers.provider = null;
        // Counted before the app starts, so only reward checks made by this run raise the count.
        final int checksBefore = pointChecks(StandInServer.start());
        MainRun.start("girl", true);
        // The stand-in grid names "flurry"; its reward check asks the points backend.
        assertTrue("provider set up", MainRun.waitUntil(() -> Offers.provider instanceof FlurryOffers, 30000));
        assertEquals("flurry", Offers.provider.getProviderID());
        assertTrue("rewards checked", MainRun.waitUntil(() -> pointChecks(MainRun.server) > checksBefore, 10000));
    }

    private static int pointChecks(StandInServer server) {
        int n = 0;
        // Iterates under the list's own lock so other code that locks it cannot change it
        // mid-loop.
        synchronized (server.requests) {
            for (String request : server.requests) {
                // Only GET requests on the flurry points path count.
                if (request.startsWith("GET ") && request.contains("/offers/flurry/get-points")) {
                    n++;
                }
            }
        }
        return n;
    }
}
