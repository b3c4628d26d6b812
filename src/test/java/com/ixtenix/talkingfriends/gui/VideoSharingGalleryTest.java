package com.ixtenix.talkingfriends.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** Job 34: the grid's video lists in the gallery, a vote, opening a video, the report on hide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi", shadows = com.ixtenix.engine.StaticTrackShadow.class)
public class VideoSharingGalleryTest {

    @Test
    public void voteOpenAndReportOnHide() throws Exception {
        Main main = PhotoRun.start();
        GalleryListManager.getInstance().loadVideoLists(main);
        FrameLayout box = new FrameLayout(main);
        box.setId(View.generateViewId());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(box);
        VideoSharingGallery gallery = new VideoSharingGallery(main, box.getId());
        assertTrue(gallery.showView());

        ListView top = gallery.getTopList();
        assertTrue(top.getAdapter().getCount() > 0);
        VideoSharingGalleryObject first = (VideoSharingGalleryObject) top.getAdapter().getItem(0);
        View row = top.getAdapter().getView(0, null, top);
        AboutScreenTest.tap(row.findViewById(R.id.videoGalleryObjectButtonRateUp));
        assertTrue(GalleryListManager.getInstance().getMyList().contains(first));

        row.performClick();
        assertEquals("vnd.youtube:" + first.getVideoId(),
                shadowOf(main).getNextStartedActivityForResult().intent.getDataString());

        gallery.hideView();
        PhotoRun.waitFor(3000);
        boolean reported = false;
        synchronized (PhotoRun.server.requests) {
            for (String request : PhotoRun.server.requests) {
                reported |= request.startsWith("POST") && request.contains("/video/report-event/YouTube/")
                        && request.contains(first.getVideoId());
            }
        }
        assertTrue(reported);
    }
}
