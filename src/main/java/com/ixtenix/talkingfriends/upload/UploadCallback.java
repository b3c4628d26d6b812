/*
 * Progress callback whose success carries no value; onSuccess receives null.
 */
package com.ixtenix.talkingfriends.upload;

import com.ixtenix.talkingfriends.callback.ProgressCallback;

public interface UploadCallback extends ProgressCallback<Void> {
}
