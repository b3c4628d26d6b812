/*
 * Concrete SoundClip with no changes; BufferClip builds on it.
 */
package com.ixtenix.engine.audio;

public class BasicSoundClip extends SoundClip {
}
