/*
 * Receives notice when an operation starts, fails with an exception, or succeeds with a result.
 */
package com.ixtenix.talkingfriends.callback;

public interface Callback<V> {

    void onStart();

    void onError(Exception e);

    void onSuccess(V v);
}
