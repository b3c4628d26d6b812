/*
 * Abstract base for h with fixed handlers: the overloads taking i and d call printStackTrace on
 * their argument, and the no-argument one does nothing. Only the Bundle overload can be
 * overridden, and its default is empty.
 */
package com.ixtenix.talkingfriends;

import android.os.Bundle;

import com.a.a.d;
import com.a.a.h;
import com.a.a.i;

public abstract class DefaultAdListener implements h {
    @Override
    public final void a(i error) {
        error.printStackTrace();
    }

    @Override
    public final void a(d listener) {
        listener.printStackTrace();
    }

    @Override
    public void a(Bundle bundle) {
    }

    @Override
    public final void a() {
    }
}
