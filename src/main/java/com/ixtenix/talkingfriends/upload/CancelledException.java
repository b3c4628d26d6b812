package com.ixtenix.talkingfriends.upload;

import java.io.IOException;

/**
 * This exception is thrown when someone cancels the upload
 */
public final class CancelledException extends IOException {
}
