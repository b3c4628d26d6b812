package com.ixtenix.talkingfriends.callback;

/**
 * A callback that also receives progress as whole percentages.
 */
public interface ProgressCallback<V> extends Callback<V> {

    /**
     * called when progress changes
     * @param percent the progress in percent
     */
    void onProgress(int percent);
}
