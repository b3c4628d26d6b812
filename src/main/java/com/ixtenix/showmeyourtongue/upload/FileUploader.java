package com.ixtenix.showmeyourtongue.upload;

import android.os.Handler;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import com.ixtenix.talkingfriends.upload.CancelledException;
import com.ixtenix.talkingfriends.upload.ProgressMultipartEntity;
import com.ixtenix.talkingfriends.upload.UploadCallback;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.springframework.util.Assert;

/**
 * Sends one file and optional string fields as a multipart/form-data POST. Every callback is
 * posted to handler, so it runs later on the handler's thread, never inline.
 */
public class FileUploader {

    private static final String TAG = FileUploader.class.getName();

    private String charsetName = "UTF-8";

    private File file;

    private Map<String, String> params;

    private String fileType = "application/octet-stream";

    private String filePartKey = "uploadedFile";

    private String serverUrl;

    /**
     * Only progress values divisible by this reach the callback.
     */
    private int progressInterval = 2;

    private volatile boolean cancelled;

    private ProgressMultipartEntity requestBody;

    private Thread uploadThread;

    private String responseBody;
    /**
     * Package-private so BadResponseNotifier can read these when it builds its message.
     */
    int statusCode;
    String reasonPhrase;
    /**
     * Package-private because ProgressListener posts progress updates through it.
     */
    final Handler handler;

    /**
     * Constructs a {@link FileUploader} with the given {@link Handler}.
     * Callback methods on the passed in {@link UploadCallback} instance will be
     * run on the thread of the given handler.
     */
    public FileUploader(Handler handler) {
        Assert.notNull(handler, "handler must not be null");
        this.handler = handler;
    }

    /**
     * Constructs a {@link FileUploader} with a new {@link Handler}. Callback
     * methods on the given {@link UploadCallback} instance will be run on the
     * thread which constructs this uploader.
     */
    public FileUploader() {
        // new Handler() binds to the calling thread's Looper and throws on a thread that has none.
        this(new Handler());
    }

    public final void setServerUrl(String serverUrl) {
        Assert.notNull(serverUrl, "serverUrl must not be null");
        this.serverUrl = serverUrl;
    }

    public final void setFile(File file) {
        Assert.notNull(file, "file must not be null");
        this.file = file;
    }

    /**
     * Upload file specified with {@link #setFile(File)} to the URL set with
     * {@link #setServerUrl(String)}. If the upload succeeds, this method
     * returns the HTTP response body.
     *
     * Callback methods of {@code callback} will be run in the thread of
     * the handler set in the {@link #FileUploader(Handler) constructor}.
     *
     * @return String HTTP response body, or null if the upload was cancelled
     *         via {@link #cancel()}.
     *
     * @throws Exception If the upload fails for any reason, except
     *             {@link #cancel()}.
     */
    public final String upload(UploadCallback callback) throws Exception {
        // These checks run before the cancel check, so a missing URL or file fails even after
        // cancel().
        Assert.notNull(callback, "progressCallback must not be null");
        Assert.notNull(serverUrl, "serverUrl must not be null");
        Assert.notNull(file, "file must not be null");

        // if we're already cancelled, just post the cancel notification
        if (cancelled) {
            // Nothing is built or sent. The call returns null.
            handler.post(new CancelStartNotifier(this, callback));
            return null;
        } 
        
        // otherwise, call the onStart() method
        handler.post(new StartNotifier(this, callback));
        // and start uploading
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
            // Generating random boundary uniquely for each upload request
            String boundary = Long.toHexString(Double.doubleToLongBits(Math
                    .random()));

            // Used both for the form fields and for the multipart entity.
            Charset charset = Charset.forName(charsetName);
            // HTTP post request is used for uploading form data and the file
            HttpPost httppost = new HttpPost(serverUrl);
            // Setting encoding type of the request body
            httppost.addHeader("Content-Type",
                    "multipart/form-data; boundary=" + boundary);

            // Initializing the entity
            requestBody = new ProgressMultipartEntity(HttpMultipartMode.STRICT,
                    boundary, charset, new ProgressListener(this, callback));
            // Adding form data if specified

            if (params != null) {
                // Form fields go before the file part, in the map's iteration order.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    StringBody stringBody = new StringBody(entry.getValue(),
                            charset);
                    requestBody.addPart(entry.getKey(), stringBody);
                }
            }
            // Adding a file to the entity
            FileBody fileBody = new FileBody(file, fileType);
            requestBody.addPart(filePartKey, fileBody);
            httppost.setEntity(requestBody);
            // Sending request
            if (cancelled) {
                // Cancelled after the body was built but before sending, so no request goes out.
                handler.post(new CancelAfterUploadNotifier(this, callback));
                return null;
            }
            else {
                // A CancelledException thrown while sending is swallowed below and ends in the
                // final cancel branch.
                HttpResponse httpResponse = httpclient.execute(httppost);

                StatusLine statusLine = httpResponse.getStatusLine();
                // Stored before the checks below so BadResponseNotifier can report them.
                statusCode = statusLine.getStatusCode();
                reasonPhrase = statusLine.getReasonPhrase();

                if (cancelled) {
                    // A cancel that arrives after the status is read wins even over a 2xx status.
                    // The body is left unread.
                    handler.post(new CancelAfterResponseNotifier(this, callback));
                    return null;
                }
                if (statusCode < 200 || statusCode >= 300) {
                    // The catch below also posts FailureNotifier for this exception. So onError
                    // runs twice: first with the status text, then with "Bad response".
                    handler.post(new BadResponseNotifier(this, callback));
                    throw new Exception("Bad response");
                }

                // Reading the response body
                HttpEntity resEntity = httpResponse.getEntity();
                // With no entity, responseBody keeps its earlier value, which is null on first
                // use.
                if (resEntity != null) {
                    // EntityUtils uses the entity's charset, or ISO-8859-1 when none is declared.
                    responseBody = EntityUtils.toString(resEntity);
                }
            }
        } catch (CancelledException ce) {
            // we're cancelled so, just do nothing and fall through to
            // the cancel notification
        } catch (Exception e) {
            new StringBuilder().append("Cannot upload file ").append(file)
                    .append(" to ").append(serverUrl);
            // Any failure other than a cancel is reported to onError and then rethrown unchanged.
            handler.post(new FailureNotifier(this, callback, e));
            throw e;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        // A cancel during the body read still makes the call return null, although the body was
        // read.
        if (cancelled) {
            handler.post(new CancelFinalNotifier(this, callback));
            return null;
        } 
        else {
            // onSuccess receives null. The body is available only from the return value or
            // getResponseBody().
            handler.post(new SuccessNotifier(this, callback));
            return responseBody;
        }
    }

    /**
     * Cancel an ongoing upload operation. If the upload is cancelled,
     * {@link #upload(UploadCallback)} method will return {@code null}.
     */
    public final void cancel() {
        // Only the first call acts, so repeated cancels are harmless.
        if (!cancelled) {
            cancelled = true;
            if (requestBody != null) {
                requestBody.cancel();
            }
            if (uploadThread != null) {
                uploadThread.interrupt();
            }
            new StringBuilder().append("Uploading of file ").append(file)
                    .append(" to ").append(serverUrl).append(" canceled");
        }
    }

    /**
     * null means no form fields are sent.
     */
    public final void setParams(Map<String, String> params) {
        this.params = params;
    }

    public final void setFilePartKey(String filePartKey) {
        Assert.notNull(filePartKey, "filePartKey must not be null");
        this.filePartKey = filePartKey;
    }

    public final int getProgressInterval() {
        return progressInterval;
    }

    /**
     * @param fileType
     *            file mime type that will be attached in the request header
     *            CONTENT-TYPE. Default is <b>ANY</b> (application/octet-stream)
     */
    public final void setFileType(String fileType) {
        Assert.notNull(fileType, "fileType must not be null");
        this.fileType = fileType;
    }

    /**
     * @return the HTTP response body of the request
     */

    public final String getResponseBody() {
        return responseBody;
    }
}
