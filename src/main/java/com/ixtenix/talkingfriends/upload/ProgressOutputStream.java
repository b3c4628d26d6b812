/*
 * Counts each byte passed to the wrapped stream and reports whole-percent progress against the
 * entity's content length to the entity's callback. Once 100 is reached it calls onSuccess
 * instead.
 */
package com.ixtenix.talkingfriends.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream wrapper, that notifies an {@link UploadCallback} about the
 * upload progress.
 */
final class ProgressOutputStream extends FilterOutputStream {
    final ProgressMultipartEntity entity;

    private long bytesWritten = 0;
    private int lastPercent = 0;

    public ProgressOutputStream(final ProgressMultipartEntity entity, final OutputStream out) {
	super(out);
	this.entity = entity;
	this.entity.callback.onStart();
    }

    @Override
    public final void write(final int n) throws IOException {
	// Cancellation throws before the byte is written and does not call onError.
	if (this.entity.cancelled) {
	    throw new CancelledException();
	}

	try {
	    super.write(n);
	} catch (final IOException e) {
	    this.entity.callback.onError(e);
	    throw e;
	}

	this.bytesWritten++;

	// Example: with a content length of 200, the third byte gives 100*3/200 = 1.5, truncated to 1.
	// Callbacks fire only when this whole number changes.
	final int percent = (int) (100.0 * this.bytesWritten / this.entity.getContentLength());
	if (this.lastPercent != percent) {
	    if (percent >= 100) {
		this.entity.callback.onSuccess(null);
	    } else {
		this.entity.callback.onProgress(percent);
	    }
	    this.lastPercent = percent;
	}
    }
}
