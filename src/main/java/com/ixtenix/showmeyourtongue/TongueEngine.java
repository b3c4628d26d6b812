package com.ixtenix.showmeyourtongue;

import com.ixtenix.talkingfriends.GameEngine;

/**
 * The app's engine set-up. The app has no character animations; Main sets the surface, background,
 * renderer and debug mode on it.
 */
final class TongueEngine extends GameEngine {

    TongueEngine(Main main) {
        super(main);
    }
}
