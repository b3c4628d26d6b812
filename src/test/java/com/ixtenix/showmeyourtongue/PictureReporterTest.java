/*
 * Checks that reporting a picture through the user flow disables the report button at once and
 * sends a POST carrying the picture's URL-encoded URI to the reporting URL read from the "prefs"
 * shared preferences. A JDK HttpServer on the loopback address puts each request into a one-slot
 * queue that the test polls, so a request sent from another thread is still seen.
 */
package com.ixtenix.showmeyourtongue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A report goes to the reporting URL the grid stored, off the UI thread. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class PictureReporterTest {

    @Test
    public void reportPostsThePictureToTheStoredReportingUrl() throws Exception {
        // Capacity one is enough because a single report is expected; a second request would make
        // add throw inside the handler.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        // Port 0 lets the OS pick a free port, which the stored reporting URL then reads back
        // through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/report", exchange -> {
            received.add(exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 204 with a length of -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            Main main = MainRun.start("MALE", true).get();
            // commit writes synchronously, so the URL is stored before reportPicture runs.
            main.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                    .putString("reportingUrl", "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/report").commit();
            SmytPicture picture = new SmytPicture();
            picture.setUri("http://cdn/p1.jpg");
            TextView button = new TextView(main);
            main.getUserFlow().reportPicture(picture, button);
            // Checked before polling, because the button is disabled synchronously while the POST
            // is still in flight.
            assertFalse(button.isEnabled());
            String request = received.poll(10, TimeUnit.SECONDS);
            assertTrue(request, request != null && request.startsWith("POST ") && request.contains("uri=http%3A%2F%2Fcdn%2Fp1.jpg"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
