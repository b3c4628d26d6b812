/*
 * Multipart entity whose writeTo routes output through a ProgressOutputStream. The callback given
 * at construction then hears start, progress, error and success, and cancel can stop a write
 * midway.
 */
package com.ixtenix.talkingfriends.upload;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.springframework.util.Assert;

/**
 * This is an extension of {@link MultipartEntity} to display file upload
 * progress.
 */
public final class ProgressMultipartEntity extends MultipartEntity {

    volatile boolean cancelled;
    final UploadCallback callback;

    public ProgressMultipartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset,
	    final UploadCallback callback) {
	super(mode, boundary, charset);
	Assert.notNull(callback, "Callback must not be null");
	this.callback = callback;
    }

    /**
     * Only sets the volatile flag; the stream checks it before each byte and throws
     * CancelledException.
     */
    public final void cancel() {
	cancelled = true;
    }

    @Override
    public final void writeTo(final OutputStream outstream) throws IOException {
	// Each call makes a new counting stream, so counting starts from zero and onStart fires again.
	super.writeTo(new ProgressOutputStream(this, outstream));
    }
}
