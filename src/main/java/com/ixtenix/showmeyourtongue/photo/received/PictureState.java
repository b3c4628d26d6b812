/*
 * Per-card flags for liked and reported. Both start false and can only be set, never cleared.
 */
package com.ixtenix.showmeyourtongue.photo.received;

public final class PictureState {
	
	private boolean liked;
	
	private boolean reported;
	
	public final boolean isLiked() {
		return liked;
	}
	
	public final void setLiked() {
		liked = true;
	}
	
	public final boolean isReported() {
		return reported;
	}
	
	public final void setReported() {
		reported = true;
	}
}
