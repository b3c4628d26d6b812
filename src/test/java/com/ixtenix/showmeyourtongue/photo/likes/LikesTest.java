/*
 * Plays the other side of a like over HTTP. After sharing the user's photo, the test fetches
 * seed-user-1's received pictures from the server PhotoRun starts, posts a like on the first one,
 * and then makes the app fetch likes. It checks that the likes screen appears, that tapping like
 * sends exactly one more POST to a path ending in /Likes under the user's own id, and that the
 * likes screen's list is then empty. User ids and picture URIs go into the paths Base64-encoded by
 * b64.
 */
package com.ixtenix.showmeyourtongue.photo.likes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtenix.showmeyourtongue.Main;
import com.ixtenix.showmeyourtongue.photo.PhotoRun;
import com.ixtenix.showmeyourtonguefree.R;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Someone likes my photo; the likes screen shows it, and I like the liker back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class LikesTest {

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes());
    }

    private static HttpURLConnection open(String url) throws Exception {
        // Paths are appended to the users base, so open(b64("seed-user-1") +
        // "/Pictures?gender=boy") reaches that user's picture list.
        return (HttpURLConnection) new URL("http://api.example/rest/smyt/2/Users/" + url).openConnection();
    }

    @Test
    public void aLikeOfMyPhotoIsShownAndLikedBack() throws Exception {
        Main main = PhotoRun.start();
        PhotoRun.sendMyPhoto(main);
        // Closes the received photos that sendMyPhoto left open before the likes flow begins.
        main.getReceivedScreen().getPhotoView().findViewById(R.id.receivedPhotoButtonClose).performClick();

        // seed-user-1 gets my photo (the newest) among its received photos, and likes it
        HttpURLConnection get = open(b64("seed-user-1") + "/Pictures?gender=boy");
        JsonObject list = JsonParser.parseReader(new InputStreamReader(get.getInputStream())).getAsJsonObject();
        // Index 0 is taken as the user's own photo, which relies on the list putting the newest
        // picture first.
        String mine = list.getAsJsonArray("smytPicture").get(0).getAsJsonObject().get("uri").getAsString();
        HttpURLConnection like = open(b64("seed-user-1") + "/Pictures/" + b64(mine) + "/Likes");
        like.setRequestMethod("POST");
        like.setDoOutput(true);
        try (OutputStream out = like.getOutputStream()) {
            out.write("{\"gender\":\"boy\"}".getBytes());
        }
        // A 204 confirms the like was accepted before the app fetches likes.
        assertEquals(204, like.getResponseCode());

        main.getSessionManager().fetchLikes(false, false);
        assertTrue("likes shown", PhotoRun.waitUntil(() -> main.getLikesScreen().isActive(), 15000));
        String likeBack = "POST api.example/rest/smyt/2/Users/" + b64(PhotoRun.myUdid()) + "/Pictures/";
        // Counting before the tap makes the check relative, so like POSTs made earlier in the run
        // do not matter.
        int likes = PhotoRun.count(likeBack);
        PhotoRun.tap(main.findViewById(R.id.likeButton));
        assertTrue(PhotoRun.waitUntil(() -> PhotoRun.count(likeBack) == likes + 1, 5000));
        assertTrue(PhotoRun.last(likeBack).contains("/Likes"));
        // Once the liker is liked back, the likes screen is expected to hold no pictures.
        assertTrue(main.getLikesScreen().getPictures().isEmpty());
    }
}
