/*
 * Checks the HTML news flow end to end against a local HTTP server that records every request URI.
 * Preferences mark a non-fresh install and give the news and close URLs on that server. The
 * controller loads the news into the view's WebView, the page load is finished by hand, and the
 * test expects the news to be showable. Once the view is enabled, the news can no longer be shown.
 * A tap on the close button must dismiss and deactivate the view, set the shared "shown" flag and
 * send the close report carrying three timings.
 */
package com.ixtenix.funnetworks.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtenix.showmeyourtonguefree.R;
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
 * Downloaded HTML news is preloaded, may then be shown once (soft view -2), and its close
 * button closes it, marks it shown and reports the close with its timings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsHtmlTest {

    @Test
    public void htmlNewsPreloadsShowsOnceAndReportsClose() throws Exception {
        // The server's handler runs on its own thread, so a blocking queue hands the request over
        // and lets the test wait for it.
        BlockingQueue<String> calls = new LinkedBlockingQueue<String>();
        // Port 0 makes the system pick a free port, which is read back when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            calls.add(exchange.getRequestURI().toString());
            // A length of -1 sends the 200 response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout placeholder = new FrameLayout(activity);
        placeholder.setId(R.id.newsSoftViewPlaceholder);
        activity.setContentView(placeholder);
        // commit writes at once, so these values are stored before the controller reads them.
        activity.getSharedPreferences("prefs", 0).edit().putBoolean("newsFreshInstall", false)
                .putString("fullScreenNewsHtmlUrl", base + "/news?id=1").putString("closeUrl", base + "/close?id=1")
                .putString("appId", "com.news.app").putLong("newsDownloaded", System.currentTimeMillis()).commit();
        final boolean[] dismissed = new boolean[1];
        AbstractNewsHtmlView view = new AbstractNewsHtmlView(activity, 0) {
            @Override
            protected void onDismiss() {
                dismissed[0] = true;
                // Disabling on dismiss is what makes isActive false after the close tap.
                disable();
            }
        };
        NewsController controller = new NewsController(activity, null, view);

        assertTrue(controller.showHtmlNews());
        String loaded = shadowOf(view.webView).getLastLoadedUrl();
        // The loaded URL is the stored one with a requestTs parameter appended, e.g. base +
        // "/news?id=1&requestTs=...".
        assertTrue(loaded, loaded.startsWith(base + "/news?id=1&requestTs="));
        // The test WebView never finishes pages by itself, so the client's onPageFinished is
        // called directly to mark the news as loaded.
        shadowOf(view.webView).getWebViewClient().onPageFinished(view.webView, loaded);
        controller.startWaiting();
        assertTrue(controller.canShowNews(true));

        view.enable();
        // After the view is enabled, the same news must not be offered again.
        assertFalse(controller.canShowNews(true));
        View close = placeholder.findViewById(R.id.closeNewsHtml);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time make a click on the close button.
        close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));

        assertTrue(dismissed[0]);
        assertFalse(view.isActive());
        assertTrue(activity.getSharedPreferences("prefs", 0).getBoolean("shown", false));
        // The close report arrives from another thread; poll returns null after 10 seconds, and
        // the test then fails.
        String report = calls.poll(10, TimeUnit.SECONDS);
        server.stop(0);
        assertTrue(report, report.matches("/close\\?id=1&dtClose=\\d+&dtWait=\\d+&dtLoad=\\d+"));
    }
}
