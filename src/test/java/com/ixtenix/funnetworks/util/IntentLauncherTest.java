/*
 * Opens a promo link on a local server whose redirectUrl is an o7msg URI. The launcher must report
 * O7MSG and start an SMS composer holding the decoded message. The promo path must still be
 * requested, and the server's handler records it.
 */
package com.ixtenix.funnetworks.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A promo link whose redirect is o7msg composes that SMS instead of opening the link, and
 * the link itself is called back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentLauncherTest {

    @Test
    public void o7msgLinkComposesTheSmsAndCallsBack() throws Exception {
        BlockingQueue<String> calls = new LinkedBlockingQueue<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            calls.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Encoded twice: the message inside the o7msg URI, then that whole URI as a query value,
        // so the launcher has to decode down to "Try this app!".
        Uri link = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/promo?redirectUrl="
                + Uri.encode("o7msg://" + Uri.encode("Try this app!")));

        assertEquals(OpenResult.O7MSG, IntentLauncher.openUri(activity, link));

        // The next activity started must be the SMS composer rather than a browser.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.SEND_MSG", sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("Try this app!", sms.getStringExtra("sms_body"));
        // The callback is made on another thread; only the path is recorded, so "/promo" proves
        // the link itself was called.
        assertEquals("/promo", calls.poll(10, TimeUnit.SECONDS));
        server.stop(0);
    }
}
