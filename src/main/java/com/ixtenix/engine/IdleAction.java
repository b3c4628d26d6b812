package com.ixtenix.engine;

/**
 * An action the engine may run while idle; element type of GameEngine.idleActions.
 */
interface IdleAction {
}
