/*
 * Drives GcmIntentService's callbacks directly. A push with a like extra must post exactly one
 * notification that opens the launcher activity with a marker extra. It must also broadcast the
 * package's PUSH action carrying the like, and set a stored flag. Registration sends the token to
 * the stored pnp URL on a local server, and the server's "OK" answer must reach the static push
 * listener.
 */
package com.ixtenix.funnetworks.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * A push becomes a notification that opens the app's launcher activity plus the in-app
 * PUSH broadcast; a registration reaches the pnp URL and its "OK" tells the push listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GcmIntentServiceTest {

    @Test
    public void likePushNotifiesOpensMainAndBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        // The component the notification should open: Main in this package.
        ComponentName main = new ComponentName(app.getPackageName(), "com.ixtenix.showmeyourtongue.Main");
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();

        // Text for the notification plus a like marker that must reach the broadcast.
        Intent push = new Intent().putExtra("short", "New like").putExtra("long", "Someone liked you")
                .putExtra("title", "Likes").putExtra("like", "1");
        service.onMessage(app, push);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's PendingIntent keeps the intent it wraps, which shows what a tap would
        // open.
        Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(main, opened.getComponent());
        assertTrue(opened.hasExtra("launchedViaNotification"));
        // The first broadcast sent is taken to be the one for this push.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(app.getPackageName() + ".PUSH", broadcast.getAction());
        assertEquals("1", broadcast.getStringExtra("like"));
        assertTrue(app.getSharedPreferences("prefs", 0).getBoolean("gotLikeNotification", false));
    }

    @Test
    public void registrationReachesThePnpUrl() throws Exception {
        final StringBuilder query = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pnp", exchange -> {
            query.append(exchange.getRequestURI().getQuery());
            // A length of 2 matches the "OK" body written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("OK".getBytes());
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The service reads the registration URL from this preference, here pointed at the local
        // server.
        app.getSharedPreferences("prefs", 0).edit()
                .putString("pnp", "http://127.0.0.1:" + server.getAddress().getPort() + "/pnp").commit();
        final boolean[] registered = new boolean[1];
        // The listener is static and is set before the service exists, so the registration result
        // can reach it.
        GcmIntentService.setListener(new PushCallback() {
            @Override
            public void onPushRegistered() {
                registered[0] = true;
            }

            @Override
            public void onPushUnregistered() {
            }
        });
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();

        // The server is stopped straight after, so the checks rely on the request being done by
        // the time onRegistered returns.
        service.onRegistered(app, "reg-42");
        server.stop(0);

        // The query must start with the package name and token, e.g.
        // "appname=<package>&pt=reg-42&", with more parameters after them.
        assertTrue(query.toString(), query.toString().startsWith("appname=" + app.getPackageName() + "&pt=reg-42&"));
        assertTrue(registered[0]);
    }
}
