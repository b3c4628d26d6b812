/*
 * Pairs a float value with the sound clip that it belongs to.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.audio.SoundClip;

public final class ValueEntry
{
  public SoundClip target;
  public float value;

  ValueEntry(float value, SoundClip target)
  {
    this.value = value;
    this.target = target;
  }
}
