package com.a.a;

import android.os.Bundle;

/**
 * Stand-in for the obfuscated Facebook SDK dialog listener com.a.a.h (sign-in service, not served
 * by any registry): a(Bundle) = completed, a(i) = Facebook error, a(d) = dialog error, a() =
 * cancelled.
 */
public interface h {
    void a(Bundle values);

    void a(i error);

    void a(d error);

    void a();
}
