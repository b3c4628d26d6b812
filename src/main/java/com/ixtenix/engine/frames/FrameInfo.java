package com.ixtenix.engine.frames;

import com.ixtenix.engine.audio.SoundClip;

/**
 * One frame: image name, an optional sound given by clip or atlas path, an effect, and the key its
 * layers sort by.
 */
public final class FrameInfo {
    public String name;
    public String atlasPath;
    /**
     * the sound associated with this frame.
     */
    SoundClip sprite;
    /**
     * Passed as the delay of a clip looked up by atlasPath.
     */
    public long duration;
    /**
     * a special effect for the frame.
     */
    ActivityHolder effect;
    /**
     * the key the frame's layers are sorted by.
     */
    int sortKey;
    private boolean fixed;
    /**
     * when set, the frame's layer is created once and cached in cachedLayer.
     */
    private boolean repeat;
    /**
     * a graphic can be cached locally if it's going to be repeated on every
     * frame.
     */
    public FrameLoader cachedLayer;
    /**
     * When nonzero, the frame's clip skips this percent before playing.
     */
    public int effectId;
    
    public final boolean isFixed() {
        return fixed;
    }
    
    public final boolean isRepeat() {
        return repeat;
    }
    
    @Override
    public final String toString() {
        return name;
    }
}
