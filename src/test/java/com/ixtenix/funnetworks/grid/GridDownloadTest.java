/*
 * Runs a local HTTP server and checks how GridManager behaves against it. The first test covers a
 * forced grid update end to end: the POST request, the icon downloads, the stored grid data, and
 * the listener callbacks. The second checks that a download that failed with HTTP 500 does not
 * block a second forced update. Each test points FunNetworks at the server's "/grid" path before
 * init. It then polls until the expected requests or callbacks arrive.
 */
package com.ixtenix.funnetworks.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A forced grid update downloads the grid, stores it, and hands on the ad provider
 * priority (before and after), grid-ready and first install; a failed download does not stop
 * later ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridDownloadTest {

    @Test
    public void forcedUpdateDownloadsAndNotifies() throws Exception {
        final List<String> bodies = new Vector<String>();
        // Port 0 lets the system choose a free port, which base then reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            // Each request is logged as method, path and body, so the assertions can check what
            // was sent.
            bodies.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes()));
            // Paths ending in .png get a one-byte body, and every other request gets the grid JSON
            // with unquoted keys and single quotes.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? new byte[] { 1 }
                    : ("{appGroups:[{id:'g1',title:'Friends',appGroupItems:[{friendId:'com.other.app',"
                            + "title:'Other',description:'d',storeUrl:'market://x',iconUrl:'" + base + "/i57.png',"
                            + "gridButtonUrl:'" + base + "/b60.png'}]}],adProviderPriority:['mopub','youmi'],"
                            + "firstInstall:true}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunNetworks.setPackageName(activity.getPackageName());
        FunNetworks.setAppName("Tongue");
        FunNetworks.setRestUrl(base + "/grid");
        FunNetworks.init();

        final List<String> results = new Vector<String>();
        GridManager manager = new GridManager(activity, 0, null);
        // The casts choose which listener interface each lambda implements.
        manager.addListener((OnGridResultListener) (name, success) -> results.add(name + " " + success));
        manager.addListener((OnGridReadyListener) () -> results.add("ready"));
        manager.setFirstInstallListener(first -> results.add("firstInstall " + first));
        manager.updateGrid(true);
        // Polls for up to 10 s until four callbacks have arrived. It idles the main looper on each
        // pass, so callbacks posted there run.
        for (int i = 0; i < 200 && results.size() < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);

        // The first callback has a null name and false, before any download result.
        assertEquals("null false", results.get(0));
        // After the download, the priority arrives as a JSON array string with true, and the ready
        // and firstInstall callbacks follow.
        assertTrue(results.toString(), results.containsAll(List.of("firstInstall true", "[\"mopub\",\"youmi\"] true", "ready")));
        // The grid request is a POST to "/grid/" whose body starts with "ia=&am=".
        assertTrue(bodies.get(0), bodies.get(0).startsWith("POST /grid/ ia=&am="));
        // The JSON names i57.png and b60.png, but the requests are expected for i114.png and
        // b120.png.
        assertTrue(bodies.toString(), bodies.contains("GET /i114.png ") && bodies.contains("GET /b120.png "));
        // The stored "gridData" file holds the appGroups array alone.
        assertEquals("com.other.app", new JSONArray(FunNetworkUtils.readFile(activity, "gridData"))
                .getJSONObject(0).getJSONArray("appGroupItems").getJSONObject(0).getString("friendId"));
        assertTrue(manager.getGridManager().isGridAvailable());
    }

    @Test
    public void forcedUpdateAfterAFailedOneRequestsAgain() throws Exception {
        final List<String> paths = new Vector<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // -1 sends the 500 with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunNetworks.setPackageName(activity.getPackageName());
        FunNetworks.setRestUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/grid");
        FunNetworks.init();
        GridManager manager = new GridManager(activity, 0, null);

        manager.updateGrid(true);
        // Waits until at least one request arrives and the download flag is clear again.
        for (int i = 0; i < 100 && (paths.isEmpty() || GridManager.isDownloadInProgress()); i++) {
            Thread.sleep(50);
        }
        int failed = paths.size();
        manager.updateGrid(true);
        // Waits until the second forced update adds requests past the count from the failed one.
        for (int i = 0; i < 100 && paths.size() == failed; i++) {
            Thread.sleep(50);
        }
        server.stop(0);

        assertTrue(paths.toString(), failed > 0 && paths.size() > failed);
    }
}
