package com.ixtenix.talkingfriends.ad;

import android.content.Context;

import com.nexage.android.NexageAdView;

/**
 * Ad view subclass built by NexageAdProvider$1 on the UI thread so focus changes can be watched.
 */
class NexageAdProvider$1$1 extends NexageAdView {
        final NexageAdProvider$1 outer;

        NexageAdProvider$1$1(NexageAdProvider$1 runnable, String string,
                Context ctx) {
            super(string, ctx);
            outer = runnable;
        }

        // Losing focus while expanded closes the rich media view.
        @Override
        public void onWindowFocusChanged(boolean isFocused) {
            super.onWindowFocusChanged(isFocused);
            new StringBuilder().append("hasFocus = ").append(isFocused);
            // Gaining focus, or losing it while not expanded, changes nothing.
            if (!isFocused && outer.provider.isExpanded) {
                outer.provider.hideRichMediaView(outer.activity);
            }
        }
    }
