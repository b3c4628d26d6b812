package com.ixtenix.showmeyourtongue;

/**
 * How Main came to its last resume: created, or restarted from the background.
 */
enum LifecycleState {
    ON_CREATE,
    ON_RESTART
}
