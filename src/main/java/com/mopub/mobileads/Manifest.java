/*
 * Exposes one permission name string as a constant.
 */
package com.mopub.mobileads;

public final class Manifest
{
    public static final class permission
    {
        /**
         * Compile-time constant, so readers inline its value.
         */
        public static final String C2D_MESSAGE = "com.example.sampleapp.permission.C2D_MESSAGE";
    }
}
