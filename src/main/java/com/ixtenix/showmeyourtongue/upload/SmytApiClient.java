/*
 * Static client for the photo service, plus local storage of the downloaded photos. Each network
 * method picks the production or dev base URL and applies the host override. It identifies the
 * device by its udid, Base64-encoded in REST paths, sends through a new JsonHttpClient with the
 * tracking id and parses the JSON reply. File methods place photos under the internal files
 * directory or external storage, by ShowMeYourTongueApplication.enabled. They reject ids whose
 * canonical path leaves that folder. Network methods use @SneakyThrows, so checked exceptions
 * reach callers undeclared.
 */
package com.ixtenix.showmeyourtongue.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.widget.ImageView.ScaleType;

import com.ixtenix.funnetworks.ReportUrlBuilder;
import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.imageloader.DebugLog;
import com.google.gson.Gson;
import com.ixtenix.showmeyourtongue.ShowMeYourTongueApplication;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytPicture;
import com.ixtenix.showmeyourtongue.photo.likes.model.SmytUserInfoResponse;
import com.ixtenix.showmeyourtongue.photo.received.PhotoPreviewImageView;
import com.ixtenix.showmeyourtongue.upload.model.GaeReceivedPhotosResponse;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.util.Base64Utils;

import lombok.SneakyThrows;

public final class SmytApiClient {

    /**
     * Shared counter mixed into the request salt so calls in the same millisecond still differ;
     * AtomicInteger makes each increment thread-safe.
     */
    private final static AtomicInteger requestCounter = new AtomicInteger();


    /**
     * One Jackson mapper shared by every call and configured once below; only getLikesData reads
     * with it.
     */
    private final static ObjectMapper objectMapper = new ObjectMapper();


    static {
        // Unknown JSON fields are ignored, and a lone value where an array is expected is wrapped
        // in a one-element array, so extra server fields or single items don't fail parsing.
        objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }


    @SneakyThrows
    public static GaeUploadUrl requestUploadUrl(Context context, String params) {
        GaeUploadUrl gu = null;

        DebugLog.log("Started: requestUploadUrl");
        String getUploadService = null;
        // The presence of devDir switches to the dev host; every network method here repeats this
        // check.
        if (!ReportUrlBuilder.devDir.exists()) {
            getUploadService = "http://api.example/bs/get-upload-service.jsp";
        } else {
            getUploadService = "http://dev.api.example/bs/get-upload-service.jsp";
        }


        String uuid = FunNetworkUtils.getUdid(context);
        String regid = "";
        // The salt is the current time multiplied by the incremented counter; for example, time
        // 1000 and counter 3 give "3000".
        String salt = "" + System.currentTimeMillis() * requestCounter.addAndGet(1);
        String md5 = FunNetworkUtils.hash(uuid + salt + regid);


        // The override is applied to the base URL before the query string is appended.
        getUploadService = ReportUrlBuilder.applyHostOverride(getUploadService, ReportUrlBuilder.isApps2Enabled(context));

        getUploadService += "?udid=" + uuid
                + "" + salt
                + "" + md5
                + "" + params + "";

        JsonHttpClient httpHc = new JsonHttpClient();

        String responseString = httpHc.fetchGzipText(getUploadService, null, ReportUrlBuilder.getTrackingId());

        new StringBuilder().append("url: ").append(getUploadService);
        Gson gson = new Gson();
        // A null or empty reply makes Gson return null, and the next line then throws
        // NullPointerException, so this method never returns null.
        gu = gson.fromJson(responseString, GaeUploadUrl.class);
        gu.getUploadUrl();

        DebugLog.log("Stopped: requestUploadUrl");
        return gu;

    }


    @SneakyThrows
    public static SmytPicture postPhotoData(Context context, String funPhotoServiceId, String normalPhotoServiceId, String funnyImageUrl, String normalImageUrl) {
        SmytPicture smytPicture = null;
        DebugLog.log("Started: postPhotoData");
        String smtyPostHttpUrl = null;
        if (!ReportUrlBuilder.devDir.exists()) {
            smtyPostHttpUrl = "http://api.example/rest/smyt/2/Users/";
        } else {
            smtyPostHttpUrl = "http://dev.api.example/rest/smyt/2/Users/";
        }
        String udid = Base64Utils.encodeToString(FunNetworkUtils.getUdid(context).getBytes());
        new StringBuilder().append("udid ").append(udid);

        smtyPostHttpUrl = ReportUrlBuilder.applyHostOverride(smtyPostHttpUrl, ReportUrlBuilder.isApps2Enabled(context));

        String urlString = smtyPostHttpUrl + udid + "/Pictures?primaryServiceId=" + funPhotoServiceId + "&secondaryServiceId=" + normalPhotoServiceId;

        new StringBuilder().append("URL: ").append(urlString);

        new StringBuilder().append("funnyImageUrl ").append(funnyImageUrl.toString());

        new StringBuilder().append("normalImageUrl ").append(funnyImageUrl.toString());

        SharedPreferences sharedPreferences = TalkingFriendsApplication.getMainActivity().getSharedPreferences(TalkingFriendsApplication.getMainActivity().getPrefsName(), 0);
        // A missing gender stays null and is written into the body as the quoted text null.
        String gender = sharedPreferences.getString("userGender", null);


        String funUrl = Base64Utils.encodeToString(funnyImageUrl.getBytes());
        String normalUrl = Base64Utils.encodeToString(normalImageUrl.getBytes());
        // The body is built by concatenation without escaping. Base64 output holds no quote
        // characters, but the gender goes in exactly as stored, and offsetUTC is an unquoted
        // number.
        String requestBody = "{\"primaryUploadResponse\":\"" + funUrl + "\",\"secondaryUploadResponse\":\""
                + normalUrl + "\",\"gender\":\"" + gender + "\",\"offsetUTC\":" + getUtcOffset() + "}";


        new StringBuilder().append("UTCOffset ").append(getUtcOffset());

        JsonHttpClient httpHc = new JsonHttpClient();

        HttpResponse responseString = httpHc.execute(urlString, requestBody, ReportUrlBuilder.getTrackingId());

        int statusCode = responseString.getStatusLine().getStatusCode();
        // Only 200 is parsed; exceptions while reading are printed and leave the result null.
        if (statusCode == org.apache.http.HttpStatus.SC_OK) {
            try {
                HttpEntity responseEntity = responseString.getEntity();
                InputStream responseStream = responseEntity.getContent();
                // The reader uses the platform default charset to decode the reply.
                InputStreamReader responseReader = new InputStreamReader(responseStream);
                Gson gson = new Gson();
                smytPicture = gson.fromJson(responseReader, SmytPicture.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new StringBuilder().append("error status code ").append(statusCode).append(" for url: ").append(urlString).append(" body ").append(requestBody);
        }
        DebugLog.log("Stopped: postPhotoData");
        return smytPicture;
    }

    @SneakyThrows
    public static List<SmytPicture> getPhotos(Context context) {
        List<SmytPicture> smytPhotoList = null;
        DebugLog.log("Started: getPhotos");
        String smtyGetHttpUrl = null;
        if (!ReportUrlBuilder.devDir.exists()) {
            smtyGetHttpUrl = "http://api.example/rest/smyt/2/Users/";
        } else {
            smtyGetHttpUrl = "http://dev.api.example/rest/smyt/2/Users/";
        }
        String udid = Base64Utils.encodeToString(FunNetworkUtils.getUdid(context).getBytes());
        new StringBuilder().append("udid ").append(udid);

        smtyGetHttpUrl = ReportUrlBuilder.applyHostOverride(smtyGetHttpUrl, ReportUrlBuilder.isApps2Enabled(context));

        smtyGetHttpUrl = smtyGetHttpUrl + udid + "/Pictures";

        new StringBuilder().append("URL: ").append(smtyGetHttpUrl);
        SharedPreferences sharedPreferences = TalkingFriendsApplication.getMainActivity().getSharedPreferences(TalkingFriendsApplication.getMainActivity().getPrefsName(), 0);
        String gender = sharedPreferences.getString("userGender", null);

        // Gender is appended without URL encoding, as stored.
        smtyGetHttpUrl += "?gender=" + gender;


        JsonHttpClient httpHc = new JsonHttpClient();

        HttpResponse http = httpHc.execute(smtyGetHttpUrl, null, ReportUrlBuilder.getTrackingId());

        int statusCode = http.getStatusLine().getStatusCode();
        if (statusCode == org.apache.http.HttpStatus.SC_OK) {
            try {
                HttpEntity responseEntity = http.getEntity();
                InputStream responseStream = responseEntity.getContent();
                InputStreamReader responseReader = new InputStreamReader(responseStream);
                Gson gson = new Gson();
                // If the reply has no list, or Gson returns null, the loop below throws
                // NullPointerException; the catch turns that into a null result.
                GaeReceivedPhotosResponse resp = gson.fromJson(responseReader, GaeReceivedPhotosResponse.class);
                for(SmytPicture file : resp.smytPicture) {
                }
                smytPhotoList = resp.smytPicture;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            new StringBuilder().append("error status code ").append(statusCode).append(" for url: ").append(smtyGetHttpUrl);
        }
        DebugLog.log("Stopped: getPhotos");
        return smytPhotoList;
    }

    @SneakyThrows
    public static SmytUserInfoResponse getLikesData(Context context, String lastLikesTimestamp) {
        SmytUserInfoResponse smytUserInfoResponse = null;
        DebugLog.log("Started: getLikesData");
        String smtyGetHttpUrl = null;
        if (!ReportUrlBuilder.devDir.exists()) {
            smtyGetHttpUrl = "http://api.example/rest/smyt/2/Users/";
        } else {
            smtyGetHttpUrl = "http://dev.api.example/rest/smyt/2/Users/";
        }
        String udid = Base64Utils.encodeToString(FunNetworkUtils.getUdid(context).getBytes());
        new StringBuilder().append("udid ").append(udid);

        smtyGetHttpUrl = ReportUrlBuilder.applyHostOverride(smtyGetHttpUrl, ReportUrlBuilder.isApps2Enabled(context));
        smtyGetHttpUrl = smtyGetHttpUrl + udid;
        // A null timestamp omits the query, so the request has no lastLikes filter.
        if (lastLikesTimestamp != null) {
            smtyGetHttpUrl += "?lastLikes=" + lastLikesTimestamp;
        }

        new StringBuilder().append("URL: ").append(smtyGetHttpUrl);

        JsonHttpClient httpHc = new JsonHttpClient();

        HttpResponse http = httpHc.execute(smtyGetHttpUrl, null, ReportUrlBuilder.getTrackingId());
        int statusCode = http.getStatusLine().getStatusCode();

        // The header is read before the status check, so a 204 reply can still mark the result
        // rewarded.
        Header reward = http.getFirstHeader("X-SMYT-Reward");
        boolean isRewarded = false;
        if (reward != null) {
            reward.getValue();
            // Boolean.parseBoolean accepts only "true", in any case; any other value, including a
            // missing header, leaves the flag false.
            isRewarded = Boolean.parseBoolean(reward.getValue());
        }
        if (statusCode == org.apache.http.HttpStatus.SC_OK) {
            try {
                HttpEntity responseEntity = http.getEntity();
                InputStream responseStream = responseEntity.getContent();
                InputStreamReader responseReader = new InputStreamReader(responseStream);
                smytUserInfoResponse = objectMapper.readValue(responseReader, SmytUserInfoResponse.class);
                smytUserInfoResponse.setRewarded(isRewarded);
                objectMapper.writeValueAsString(smytUserInfoResponse);
                DebugLog.log("Stopped: getLikesData");

            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.log("Stopped: getLikesData");
                // Resets the result so that a reply that parsed but failed later still returns
                // null.
                smytUserInfoResponse = null;
            }
        } else if (statusCode == 204) {
            smytUserInfoResponse = new SmytUserInfoResponse();
            smytUserInfoResponse.setRewarded(isRewarded);
        } else {
            new StringBuilder().append("error status code ").append(statusCode).append(" for url: ").append(smtyGetHttpUrl);
            DebugLog.log("Stopped: getLikesData");
        }
        return smytUserInfoResponse;
    }

    @SneakyThrows
    public static void postLikeData(Context context, String pictureId) {
        DebugLog.log("Started: postLikeData");
        String smtyPostHttpUrl = null;
        if (!ReportUrlBuilder.devDir.exists()) {
            smtyPostHttpUrl = "http://api.example/rest/smyt/2/Users/";
        } else {
            smtyPostHttpUrl = "http://dev.api.example/rest/smyt/2/Users/";
        }
        String udid = Base64Utils.encodeToString(FunNetworkUtils.getUdid(context).getBytes());
        String urlPictureId = Base64Utils.encodeToString(pictureId.getBytes());
        new StringBuilder().append("udid ").append(udid);

        smtyPostHttpUrl = ReportUrlBuilder.applyHostOverride(smtyPostHttpUrl, ReportUrlBuilder.isApps2Enabled(context));
        String urlString = smtyPostHttpUrl + udid + "/Pictures/" + urlPictureId + "/Likes";
        SharedPreferences sharedPreferences = TalkingFriendsApplication.getMainActivity().getSharedPreferences(TalkingFriendsApplication.getMainActivity().getPrefsName(), 0);
        String gender = sharedPreferences.getString("userGender", null);
        String requestBody = "{\"gender\":\"" + gender + "\"}";

        new StringBuilder().append("URL: ").append(urlString);

        JsonHttpClient httpHc = new JsonHttpClient();

        HttpResponse responseString = httpHc.execute(urlString, requestBody, ReportUrlBuilder.getTrackingId());

        int statusCode = responseString.getStatusLine().getStatusCode();
        if (statusCode != HttpStatus.SC_NO_CONTENT) {

            new StringBuilder().append("error status code ").append(statusCode).append(" for url: ").append(urlString).append(" body ").append(requestBody);
        }
        DebugLog.log("Stopped: postLikeData");
    }

    /**
     * Current offset of the default time zone in whole hours, daylight saving included. Integer
     * division truncates toward zero, so +5:30 gives "5" and -3:30 gives "-3".
     */
    private static String getUtcOffset() {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        int offset = tz.getOffset(System.currentTimeMillis());
        String tzStr = String.valueOf(offset / (60 * 1000 * 60));


        return tzStr;
    }


    /**
     * Builds the .jpg path for imageId under the storage root. The root is the internal files
     * directory when enabled is true, external Android/data/<package> otherwise. It throws
     * IllegalArgumentException when the canonical path escapes that folder; for example, "../x"
     * resolves beside it.
     */
    public static String getPhotoJpgPath(String imageId, String directoryName) {
        String saveFilePath = null;
        String folderPath = null;
        if (ShowMeYourTongueApplication.enabled) {
            folderPath = TalkingFriendsApplication.getMainActivity().getApplication().getFilesDir()
                    .getAbsolutePath() + "/files/" + directoryName;
        } else {
            folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + TalkingFriendsApplication.getMainActivity().getPackageName()
                    + "/files/" + directoryName;
        }
        saveFilePath = folderPath + "/" + imageId + ".jpg";
        if (!isInsideFolder(folderPath, saveFilePath)) {
            throw new IllegalArgumentException("Invalid image id: " + imageId);
        }
        return saveFilePath;
    }

    /**
     * Compares canonical paths, which resolve ".." and symlinks. A separator is required after the
     * folder, so a sibling like "photos2" does not pass for "photos". An IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(String folderPath, String filePath) {
        try {
            String folder = new File(folderPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(folder + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads an image, masks and frames it, and writes it to saveFilePath. isMaleEnvelope
     * selects the user mask and frame instead of the other-picture pair. Interrupt checks between
     * steps abort with InterruptedException.
     */
    public static void downloadMaskedPhoto(String imgUrl, String saveFilePath, boolean isMaleEnvelope) throws IOException, InterruptedException {
        File file = new File(saveFilePath);

        URL url = new URL(imgUrl);
        URLConnection ucon = url.openConnection();
        // connect() runs before the old file is deleted, so an unreachable host throws without
        // touching an existing file.
        ucon.connect();

        InputStream inStream = null;
        FileOutputStream fos = null;
        if (file.exists()) {
            // Deleted before decoding, so an abort or failure later leaves no file, or a partial
            // one if writing had begun.
            file.delete();
        }
        file.getParentFile().mkdirs();
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }

        try {
            inStream = new URL(imgUrl).openStream();
            Bitmap photo = BitmapFactory.decodeStream(inStream);
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

            Bitmap resultBitmap = null;

            int maskResourceId = R.drawable.likes_other_picture_mask_minimum;
            int maskFrameId = R.drawable.likes_other_picture_frame;
            if (isMaleEnvelope) {
                maskResourceId = R.drawable.likes_user_picture_mask_minimum;
                maskFrameId = R.drawable.likes_user_picture_frame;
            }
            resultBitmap = FunNetworkUtils.maskBitmap(photo, BitmapFactory.decodeResource(TalkingFriendsApplication.getMainActivity().getResources(), maskResourceId), ScaleType.CENTER_CROP);
            Bitmap maskFrame = BitmapFactory.decodeResource(TalkingFriendsApplication.getMainActivity().getResources(), maskFrameId);

            // The output takes the frame's size: the masked photo is centered on it, scaled by
            // getScaleMatrix, and the frame is drawn over it.
            Bitmap result = Bitmap.createBitmap(maskFrame.getWidth(), maskFrame.getHeight(), Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(result);
            resultCanvas.drawBitmap(resultBitmap, FunNetworkUtils.getScaleMatrix(resultBitmap, maskFrame, ScaleType.CENTER), null);
            resultCanvas.drawBitmap(maskFrame, 0, 0, null);

            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            fos = new FileOutputStream(saveFilePath);

            // Written as PNG, which is lossless, so the quality value 90 has no effect.
            result.compress(CompressFormat.PNG, 90, fos);

            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }

        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }


        }
    }

    /**
     * Uses the same root choice and containment check as getPhotoJpgPath, but with a .png name and
     * IOException for an escaping id. The downloaded image passes through
     * PhotoPreviewImageView.applyMask with the caller's maskBitmap before it is written.
     */
    public static void downloadPreviewPhoto(String imgUrl, String imageId, String directoryName, Bitmap maskBitmap) throws IOException, InterruptedException {

        FileOutputStream fos = null;
        InputStream inStream = null;

        String createFilePath = null;
        String folderPath = null;
        if (!ShowMeYourTongueApplication.enabled) {
            folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + TalkingFriendsApplication.getMainActivity().getPackageName()
                    + "/files/" + directoryName;
        } else {
            folderPath = TalkingFriendsApplication.getMainActivity().getApplication().getFilesDir()
                    .getAbsolutePath() + "/files/" + directoryName;
        }
        createFilePath = folderPath + "/" + imageId + ".png";
        if (!isInsideFolder(folderPath, createFilePath)) {
            throw new IOException("Invalid image id: " + imageId);
        }

        File file = new File(createFilePath);
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdirs();
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }

        try {
            URL url = null;
            url = new URL(imgUrl);
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            inStream = url.openStream();
            Bitmap photo = BitmapFactory.decodeStream(inStream);
            photo = PhotoPreviewImageView.applyMask(maskBitmap, photo);
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            fos = new FileOutputStream(createFilePath);

            photo.compress(CompressFormat.PNG, 90, fos);
            // Closed here and again in finally; closing a FileOutputStream that is already closed
            // has no effect.
            fos.close();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Reads back a preview that downloadPreviewPhoto wrote for the same id and folder. An escaping
     * id returns null, as does decodeFile for a missing or unreadable file.
     */
    public static Bitmap loadPhotoPng(String imageId, String folderName) {
        String createFilePath = null;
        String folderPath = null;
        if (!ShowMeYourTongueApplication.enabled) {
            folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + TalkingFriendsApplication.getMainActivity().getPackageName()
                    + "/files/" + folderName;
        } else {
            folderPath = TalkingFriendsApplication.getMainActivity().getApplication().getFilesDir()
                    .getAbsolutePath() + "/files/" + folderName;
        }
        createFilePath = folderPath + "/" + imageId + ".png";
        if (!isInsideFolder(folderPath, createFilePath)) {
            return null;
        }
        return BitmapFactory.decodeFile(createFilePath);
    }

    /**
     * Resolves directoryPath under the same storage root as the photo methods and removes it with
     * FunNetworkUtils.deleteRecursively, taking every photo saved there.
     */
    public static void deletePhotos(String directoryPath) {
        String createFilePath = null;

        if (!ShowMeYourTongueApplication.enabled) {
            createFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + TalkingFriendsApplication.getMainActivity().getPackageName()
                    + "/files/" + directoryPath;
        } else {
            createFilePath = TalkingFriendsApplication.getMainActivity().getApplication().getFilesDir()
                    .getAbsolutePath() + "/files/" + directoryPath;
        }
        File directory = new File(createFilePath);
        com.ixtenix.funnetworks.util.FunNetworkUtils.deleteRecursively(directory);

    }
}
