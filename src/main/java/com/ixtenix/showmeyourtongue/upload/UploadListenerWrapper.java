/*
 * startUpload installs this as uploadListener, so every start, progress and error notification
 * posted by the package's Runnables reaches the caller's callback through it.
 */
package com.ixtenix.showmeyourtongue.upload;

import com.ixtenix.talkingfriends.upload.UploadCallback;

/**
 * Forwards every callback unchanged.
 */
final class UploadListenerWrapper implements UploadCallback {


	final PhotoUploader uploader;
	final UploadCallback delegate;

	UploadListenerWrapper(final PhotoUploader uploader, final UploadCallback delegate) {
		this.uploader = uploader;
		this.delegate = delegate;
	}

	@Override
	public void onSuccess(Void result) {
		delegate.onSuccess(result);
	}

	@Override
	public void onStart() {
		delegate.onStart();
	}

	@Override
	public void onProgress(int progress) {
		delegate.onProgress(progress);
	}

	@Override
	public void onError(Exception e) {
		delegate.onError(e);
	}

}
