/*
 * Builds a VideoSharingGallery in a container added to Main's content view, and exercises the
 * first row of its top list. A down and up touch on the rate-up button must add that video to the
 * manager's own list. A click on the row must start a vnd.youtube view for its id. Hiding the
 * gallery must lead to a POST to the report-event path naming the video, found among the requests
 * PhotoRun's server records.
 */
package com.ixtenix.talkingfriends.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.PhotoRun;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.GalleryListManager;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGallery;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGalleryObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The grid's video lists in the gallery, a vote, opening a video, the report on hide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class VideoSharingGalleryTest {

    @Test
    public void voteOpenAndReportOnHide() throws Exception {
        Main main = PhotoRun.start();
        GalleryListManager.getInstance().loadVideoLists(main);
        FrameLayout box = new FrameLayout(main);
        // A generated id gives the gallery a distinct container to find by id.
        box.setId(View.generateViewId());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(box);
        VideoSharingGallery gallery = new VideoSharingGallery(main, box.getId());
        assertTrue(gallery.showView());

        ListView top = gallery.getTopList();
        assertTrue(top.getAdapter().getCount() > 0);
        VideoSharingGalleryObject first = (VideoSharingGalleryObject) top.getAdapter().getItem(0);
        // Building the row through the adapter gives a view without the ListView having to lay
        // itself out.
        View row = top.getAdapter().getView(0, null, top);
        View rateUp = row.findViewById(R.id.videoGalleryObjectButtonRateUp);
        // A full press: down at time 0 and up at 50 ms, both at point (1, 1).
        rateUp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        rateUp.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(GalleryListManager.getInstance().getMyList().contains(first));

        row.performClick();
        assertEquals("vnd.youtube:" + first.getVideoId(),
                shadowOf(main).getNextStartedActivityForResult().intent.getDataString());

        gallery.hideView();
        // The report is sent after hiding, so the test polls for up to 10 s.
        assertTrue(PhotoRun.waitUntil(() -> reported(first.getVideoId()), 10000));
    }

    private static boolean reported(String videoId) {
        // The list is shared with the server, so it is read while holding its monitor; each entry
        // starts with the HTTP method.
        synchronized (PhotoRun.server.requests) {
            for (String request : PhotoRun.server.requests) {
                if (request.startsWith("POST") && request.contains("/video/report-event/YouTube/")
                        && request.contains(videoId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
