/*
 * Plays one animation on its own thread. Frame names are collected into frames, and execute steps
 * through them, building a layer list per frame from the sequence's own image, its add-on layers
 * and one frame from each child; it then hands that list to the engine's frame-rate controller and
 * draw call. Frame-name lists are shared across sequences through the engine's extras map, which
 * each access here locks. Other threads steer the loop through flags it reads on each pass: seek,
 * setRepeat, playSound and cancel. A frame can also start a sound clip held in sprite, whose group
 * is set to the number of frames since that sound began.
 */
package com.ixtenix.engine.frames;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Vibrator;

import com.ixtenix.engine.GameEngine;
import com.ixtenix.engine.JEngine;
import com.ixtenix.engine.audio.SoundClip;
import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.addon.AddOn;
import com.ixtenix.talkingfriends.addon.AddOnManager;

import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class AnimationSequence extends AnimationThread {
    private static final String CLASS_NAME2 = AnimationSequence.class.getName();
    /**
     * Shared counter for id, incremented under the class lock so concurrent constructions get
     * distinct ids.
     */
    private static long nextId = 0L;
    /**
     * Accepts .jpg, .png and their .sd variants, and is used wherever no other filter is given.
     */
    protected static final ImageFilenameFilter defaultFilter = new ImageFilenameFilter();
    protected List<String> animNames;
    /**
     * One FrameInfo per name in animNames, in the same order.
     */
    protected List<FrameInfo> frames;
    /**
     * the current index of frame we're on.
     */
    public int frameIndex;
    /**
     * Passed on as the frame number of each layer this sequence draws, and of each of its add-on
     * layers.
     */
    public int height;
    /**
     * while set, children of a stopped sequence are not taken over.
     */
    public boolean busy;
    public boolean flagged;
    /**
     * set when a parent sequence stops this one.
     */
    public boolean interrupted;

    /**
     * For children and add-ons, offsetX and offsetY are copied into the layer's frameCount and
     * frameRate fields.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Z order used to sort child sequences.
     */
    public int zOrder = 0;
    public boolean hidden = false;
    /**
     * frame to jump back to when endFrame is reached.
     */
    protected int startFrame = -1;
    /**
     * frame at which playback jumps back to startFrame.
     */
    protected int endFrame = -1;
    /**
     * loop range applied to sounds played through playEffect.
     */
    protected int effectType = -1;
    /**
     * With effectType, sets the loop end of clips passed to play; neither is applied while
     * effectType is -1.
     */
    protected int effectParam = -1;
    /**
     * the frame at which the current sound started.
     */
    private int soundStartFrame;
    /**
     * child sequences played along with this one.
     */
    private List<AnimationSequence> children = new OwnedList<AnimationSequence>(
            this);
    /**
     * Copied into a child or add-on layer's offsetX; extraDelay goes to its offsetY.
     */
    public int speed = 0;
    public int extraDelay = 0;
    /**
     * Execute's frame counter for sound timing and checkDone; it is reset together with the local
     * frame index on repeat, loop and seek.
     */
    private int currentIndex;
    /**
     * when set, the current frame is repeated.
     */
    private boolean repeat;
    /**
     * when we set the index explicitly, this keeps track of that.
     */
    private boolean seekPending;
    /**
     * the index to seek to.
     */
    private int seekFrame = -1;
    /**
     * name of the sound to load on the next frame.
     */
    private String graphicName;
    /**
     * load the sound named by graphicName at the next frame.
     */
    private boolean reloadGraphic;
    /**
     * stop the current sound when seeking.
     */
    private boolean loopFlag = true;
    protected boolean frameFetched;
    /**
     * set while execute is running.
     */
    private boolean playing = false;
    public int mark = -1;
    protected boolean smoothing = true;
    /**
     * when set, frame lists are not taken from or put into the shared cache.
     */
    protected boolean noCache;
    /**
     * the add-on animations layered over this sequence.
     */
    protected List<AddOnAnimation> addOns = new LinkedList<AddOnAnimation>();
    /**
     * the scale used to map add-on coordinates.
     */
    public volatile float scale = TalkingFriendsApplication.getInstance().animationScale;
    /**
     * unique id of this sequence.
     */
    public long id;
    /**
     * Copied into each layer's preload flag and each started sound's active flag.
     */
    public boolean enabled = true;
    /**
     * set once the sequence has played to its end or was finished by its parent.
     */
    public boolean finished;

    /**
     * Used as the transform of this sequence's own layers, and by a parent for this sequence's
     * layers when it runs as a child.
     */
    protected Matrix transform;

    private Vibrator vibrator;

    private AnimationSequence() {
        // loadAddOns runs first so the add-on list exists; the loadFrames(null, ...) call at the
        // end returns this without loading anything in both versions shown.
        loadAddOns();
        synchronized (AnimationSequence.class) {
            id = nextId++;
        }
        animName = null;
        vibrator = (Vibrator) TalkingFriendsApplication.getInstance().getSystemService(
                Context.VIBRATOR_SERVICE);
        frames = new ArrayList<FrameInfo>();
        animNames = new ArrayList<String>();
        loadFrames(null, defaultFilter);
    }

    public AnimationSequence(byte b) {
        // The byte argument is ignored; it only exposes the private constructor.
        this();
    }

    protected void loadAddOns() {
        // Creates one AddOnAnimation per add-on, in the manager's order; with no manager or no
        // add-ons the list stays empty.
        final AddOnManager addOnManager =
                TalkingFriendsApplication.getInstance().getAddonManager();
        if (addOnManager != null) {
            final List<AddOn> addOns = addOnManager.getAddOns();
            if (addOns != null && !addOns.isEmpty()) {
                for (final AddOn addOn : addOns) {
                    AddOnAnimation addOnAnimation = new AddOnAnimation(addOn);
                    this.addOns.add(addOnAnimation);
                }
            }
        }
    }

    /**
     * children that still have frames left are taken over by this sequence
     * unless it is busy; the others are cancelled.
     */
    @Override
    public final void stopChildren(final AnimationThread animation) {
        if (animation instanceof AnimationSequence) {
            final AnimationSequence seq = (AnimationSequence) animation;

            // Locks are taken in the order seq.children, then children. Each child is either
            // cancelled with its timestamp marked, or appended to this sequence's own children.
            synchronized (seq.children) {
                for (AnimationSequence child : seq.children) {
                    if (child.frameIndex >= child.frames.size() || busy
                            || child.hidden) {
                        child.cancel();
                        GameEngine.getInstance().frameRateController.markFrameTimestamp(child);
                    } else {
                        if (!busy) {
                            synchronized (children) {
                                children.add(child);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * append the frames of the named animation to this sequence.
     */
    public final AnimationSequence addAnimation(final String frameFile) {
        return loadFrames(frameFile, defaultFilter);
    }

    /**
     * append the frames of the named animation to this sequence.
     */
    public AnimationSequence loadFrames(final String frameFile,
                                        final FilenameFilter filter) {
        if (frameFile != null) {
            synchronized (GameEngine.getInstance().extras) {
                List<String> extras = GameEngine.getInstance().extras
                        .get(frameFile);

                // On a cache miss with a pixel buffer, names come from the native frame count as
                // file:index entries, so an animation with 3 frames gives anim:0, anim:1, anim:2.
                if (extras == null) {
                    extras = new ArrayList<String>();

                    if (MainProxy.pixelBuffer != null) {
                        final int frameCount = JEngine.getNumFrames(frameFile);

                        for (int i = 0; i < frameCount; i++) {
                            extras.add(frameFile + ":" + i);
                        }
                    }

                    // The folder listing is used when no pixel buffer exists or the native count
                    // is 0, giving animations/<frameFile>/<name> paths; a listing error leaves the
                    // list empty.
                    if (extras.isEmpty()) {
                        try {
                            final String[] names = CommonUtils
                                    .listAssets(
                                            TalkingFriendsApplication.getAssetsPath(),
                                            TalkingFriendsApplication
                                                    .getAssetSource(),
                                            "animations/"
                                                    + frameFile,
                                            filter);
                            for (int i = 0, len = names.length; i < len; i++) {
                                final String f = names[i];
                                extras.add("animations/" + frameFile + "/" + f);
                            }
                        } catch (Exception e) {
                            new StringBuilder().append("").append(e);
                        }
                    }
                    // With noCache the list serves only this call and is rebuilt on the next one.
                    if (!noCache) {
                        GameEngine.getInstance().extras.put(frameFile,
                                extras);
                    }
                }
                // Appended while the extras lock is still held, so the shared list is not changed
                // while it is copied.
                addFrameNames(extras);
            }

            // Add-ons load after the main names are in extras, because AddOnAnimation.loadFrames
            // reads them from there; each one gets the current scale first.
            for (AddOnAnimation addOn : addOns) {
                addOn.scale = scale;
                addOn.loadFrames(frameFile, defaultFilter);
            }
        }

        return this;
    }

    /**
     * append one frame per name, keeping the names in animNames.
     */
    protected final void addFrameNames(final List<String> names) {
        animNames.addAll(names);
        for (String name : names) {
            final FrameInfo frame = new FrameInfo();
            frame.name = name;
            frames.add(frame);
        }
    }

    /**
     * play the named sound from the next frame on.
     */
    public final synchronized void playSound(final String name) {
        // Only records the request; execute loads the sound on its next non-repeating pass and
        // clears the flag.
        graphicName = name;
        reloadGraphic = true;
    }

    /**
     * continue playing from the given frame.
     */
    public final synchronized void seek(final int frame) {
        // Applied at the start of execute's next pass, or by a parent just before it fetches this
        // child's next frame; a seek made while repeat is set is cleared unused by execute.
        seekFrame = frame;
        seekPending = true;
    }

    /**
     * while set, the current frame is repeated.
     */
    public final void setRepeat(final boolean repeat) {
        // Read at the top of each execute pass, which then holds the frame at which repeat was
        // first seen.
        this.repeat = repeat;
    }

    /**
     * get the next frame in this animation, cancelling the sequence once the
     * frames run out.
     */
    public FrameInfo nextFrame() {
        // Called by a parent's execute for each child. Past the end it still advances frameIndex
        // and returns null, which makes the parent drop the child.
        frameFetched = false;
        FrameInfo frame = null;
        if (frameIndex < frames.size()) {
            frame = frames.get(frameIndex++);
        } else {
            frameIndex++;
            cancel();
        }
        return frame;
    }

    /**
     * Builds one layer per add-on that has a frame at frameIndex with a non-null name, after
     * positionFrame has updated that add-on's offsets and sort key.
     */
    private List<FrameLoader> collectLayers(int frameIndex) {
        List<FrameLoader> layers = new LinkedList<FrameLoader>();

        for (AddOnAnimation addOn : addOns) {
            if (frameIndex < addOn.frames.size()) {
                FrameInfo addOnFrame = addOn.positionFrame(frameIndex);
                if (addOnFrame.name != null) {
                    FrameLoader addOnLayer = new FrameLoader(addOnFrame.name);
                    addOnLayer.frameNumber = addOn.height;
                    addOnLayer.transform = addOn.transform;
                    // preload follows the owning sequence's enabled flag, not the add-on's.
                    addOnLayer.preload = enabled;
                    addOnLayer.timestamp = addOn.id;
                    addOnLayer.offsetX = addOn.speed;
                    addOnLayer.offsetY = addOn.extraDelay;
                    addOnLayer.frameCount = addOn.offsetX;
                    addOnLayer.frameRate = addOn.offsetY;
                    // frameDelay carries the frame's z sort key, so the sort below puts lower z
                    // layers first.
                    addOnLayer.frameDelay = addOnFrame.sortKey;
                    addOnLayer.frameSource = addOn;
                    addOnLayer.flipped = true;

                    layers.add(addOnLayer);
                }
            }
        }

        Collections.sort(layers, new LayerComparator(this));

        return layers;
    }

    /**
     * the running part of the sequence: plays frames, child frames and sounds
     * until the frames run out or the sequence is cancelled.
     */
    @Override
    public final void execute() {
        this.playing = true;
        try {
            this.currentIndex = 0;
            this.soundStartFrame = 0;
            final FrameTimer timer = new FrameTimer();
            // repeatStart remembers the frame where repeat began, and each later pass with repeat
            // still set jumps back to it; repeat set at frame 7 replays frame 7 until it is
            // cleared.
            int repeatStart = -1;
            // This local index shadows the field; the field is advanced only through nextFrame or
            // a parent's seek handling.
            int frameIndex = 0;

            while (true) {
                if (repeat) {
                    if (repeatStart == -1) {
                        repeatStart = frameIndex;
                    } else {
                        frameIndex = currentIndex = repeatStart;
                    }
                } else {
                    repeatStart = -1;
                }

                // loop if applicable
                if (frameIndex == endFrame && !repeat) {
                    // Reaching endFrame jumps to startFrame; with the default of -1 this never
                    // triggers, since the index starts at 0 and only grows.
                    frameIndex = currentIndex = startFrame;
                }

                // Seek flags are read and cleared under the sequence lock that seek also takes;
                // with loopFlag set, the current sound is stopped and dropped.
                synchronized (this) {
                    if (seekPending && !repeat) {
                        frameIndex = currentIndex = seekFrame;
                        if (loopFlag && sprite != null) {
                            sprite.stopPlayback();
                            sprite = null;
                        }
                    }

                    seekPending = false;
                }

                FrameInfo frame = null;
                if (frameIndex < frames.size()) {
                    frame = frames.get(frameIndex);
                }

                // Running past the last frame ends execute, and the finally block still marks the
                // timestamp.
                if (frame == null) {
                    return;
                }

                if (this.cancelled) {
                    return;
                }

                if (this.cancelled) {
                    return;
                }

                final List<FrameLoader> layers = new ArrayList<FrameLoader>();

                FrameLoader layer = null;

                // Repeat frames reuse their cached layer; the first use creates it, caches it and
                // sets cacheEnabled.
                if (frame.isRepeat() && frame.cachedLayer != null) {
                    layer = frame.cachedLayer;
                }

                if (layer == null) {
                    // Names in file:index form, which loadFrames builds when a pixel buffer
                    // exists, are split into the file and the frame number.
                    if (MainProxy.pixelBuffer == null || frame.name.indexOf(':') < 0) {
                        layer = new FrameLoader(frame.name);
                    } else {
                        String[] fileData = frame.name.split(":");
                        layer = new FrameLoader(fileData[0],
                                Integer.parseInt(fileData[1]));
                    }
                    if (frame.isRepeat()) {
                        frame.cachedLayer = layer;
                        layer.cacheEnabled = true;
                    }
                }

                layer.preload = this.enabled;
                layer.timestamp = this.id;
                layer.transform = transform;
                layer.frameNumber = height;
                layer.frameSource = this;
                layers.add(layer);

                // Add-on layers follow the main layer, already sorted by z.
                for (FrameLoader addOnLayer : collectLayers(frameIndex)) {
                    layers.add(addOnLayer);
                }

                List<AnimationSequence> childFrames = new LinkedList<AnimationSequence>();
                synchronized (children) {
                    final LinkedList<Runnable> playFrames = new LinkedList<Runnable>();

                    // Children are iterated over a copy sorted by zOrder, so layers of lower z
                    // children are added first, while removals act on the real list afterwards.
                    ArrayList<AnimationSequence> childrenClone =
                            new ArrayList<AnimationSequence>(children);
                    Collections.sort(childrenClone,
                            new PriorityComparator(this));
                    List<AnimationSequence> cancelledChildren = null;
                    childrenLoop: for (final AnimationSequence childOrig : childrenClone) {
                        // A child's pending seek is applied here, outside its own execute, before
                        // its next frame is fetched.
                        if (childOrig.seekPending) {
                            childOrig.frameIndex = childOrig.seekFrame;
                            childOrig.seekPending = false;
                        }

                        FrameInfo childFrame = childOrig.nextFrame();
                        // A child that is out of frames or cancelled is collected and removed
                        // after the loop, which runs over the copy.
                        if (childFrame == null || childOrig.cancelled) {
                            if (cancelledChildren == null) {
                                cancelledChildren =
                                        new ArrayList<AnimationSequence>();
                            }
                            cancelledChildren.add(childOrig);
                            continue childrenLoop;
                        }

                        childFrames.add(childOrig);

                        if (childFrame.name != null) {
                            FrameLoader childLayer = new FrameLoader(
                                    childFrame.name);
                            childLayer
                                    .transform = childOrig.transform;

                            childLayer.preload = childOrig.enabled;
                            childLayer.timestamp = childOrig.id;
                            childLayer.offsetX = childOrig.speed;
                            childLayer.offsetY = childOrig.extraDelay;
                            childLayer.frameCount = childOrig.offsetX;
                            childLayer.frameRate = childOrig.offsetY;
                            childLayer.frameSource = childOrig;

                            layers.add(childLayer);
                        }

                        // nextFrame has already advanced the child, so frameIndex - 1 is the frame
                        // just fetched.
                        for (FrameLoader addOnLayer : childOrig
                                .collectLayers(childOrig.frameIndex - 1)) {
                            layers.add(addOnLayer);
                        }
                    }

                    for (final Runnable r : playFrames) {
                        r.run();
                    }

                    if (cancelledChildren != null) {
                        for (AnimationSequence child : cancelledChildren) {
                            children.remove(child);
                        }
                    }

                    // Removes all children that are done playing and are
                    // not needed anymore.
                    if (cancelledChildren != null) {
                        for (AnimationSequence child : cancelledChildren) {
                            GameEngine.getInstance().frameRateController
                                    .markFrameTimestamp(child);
                        }
                    }
                }

                // check whether the children have reached their last frame.
                for (final AnimationSequence child : childFrames) {
                    // After fetching, a child's frameIndex points past the frame it just returned,
                    // so a child on its last frame has frameIndex equal to its size and detaches.
                    child.checkDone(child.frameIndex);
                }

                if (this.cancelled) {
                    return;
                }

                // currentIndex + 1 equals frames.size() on the last frame, so this sequence
                // detaches and drops its priority while that frame is shown.
                checkDone(currentIndex + 1);

                currentIndex++;

                if (this.cancelled) {
                    return;
                }

                // Sounds start only on non-repeating passes. A pending playSound wins over the
                // frame's own clip, which in turn wins over loading atlasPath by name with the
                // frame's duration as delay.
                if (!repeat) {
                    if (frame.atlasPath != null || frame.sprite != null || reloadGraphic) {
                        if (sprite != null) {
                            sprite.stopPlayback();
                        }

                        if (reloadGraphic) {
                            sprite = GameEngine.getInstance().soundPlayer
                                    .getSound(graphicName);
                            reloadGraphic = false;
                        } else if (frame.sprite != null) {
                            sprite = frame.sprite;
                        } else {
                            sprite = GameEngine.getInstance().soundPlayer.getSound(
                                    frame.atlasPath);
                            sprite.setDelay(frame.duration);
                            sprite.setManaged(frame.isFixed());
                        }

                        if (frame.effectId != 0) {
                            sprite.skipPercent(frame.effectId);
                        }

                        sprite.active = enabled;
                        GameEngine.getInstance().frameRateController
                                .registerSound(sprite);
                        sprite.play();
                        // Records where the sound began, so setGroup receives the frames elapsed:
                        // 0 on the start frame, 3 three frames later.
                        this.soundStartFrame = currentIndex;
                    }

                    if (sprite != null) {
                        sprite.setGroup(currentIndex - soundStartFrame);
                    }
                }

                // Only the engine's current sequence updates the frame controller; any other
                // sequence ends its run here.
                synchronized (engine) {
                    if (!engine.isCurrent(this)) {
                        return;
                    }

                    GameEngine.getInstance().frameRateController
                            .updateFrame(layers, timer.getNextFrameTime());
                }

                // Draws when the timer reports the frame as not due, and always on the first local
                // frame.
                if (!timer.isFrameDue() || frameIndex == 0) {
                    GameEngine.getInstance().drawFrame(layers, this);
                }

                if (frame.effect != null) {
                    GameEngine.getInstance().frameRateController
                            .setRenderer(frame.effect);

                    // The effect receives the application as its activity on a separate thread.
                    new EffectThread(this, frame).start();
                }

                if (this.cancelled) {
                    return;
                }

                // Waits for the next frame time before advancing.
                timer.waitForNextFrame();

                frameIndex++;
            }
        } finally {
            // Runs on every exit path, including cancellation and the not-current return.
            GameEngine.getInstance().frameRateController.markFrameTimestamp(this);
            this.playing = false;
        }
    }

    private void checkDone(int index) {
        // Detaches once index reaches the frame count, or when frames is null, and lowers the
        // priority to the smallest int; detach acquires the audio loader only on its first call.
        if ((frames == null || index == frames.size())) {
            detach();
            this.priority = Integer.MIN_VALUE;
        }
    }

    /**
     * plays a sound clip managed by this sequence, replacing the current one.
     */
    public final void play(final SoundClip effect) {
        // The clip starts before the previous sprite is stopped and then replaces it; with
        // effectType at -1 the caller's loop points are kept.
        effect.active = this.enabled;

        if (effectType != -1) {
            effect.loopStart = effectType;
            effect.loopEnd = effectParam;
        }

        GameEngine.getInstance().getFrameRateController().registerSound(effect);
        effect.play();

        synchronized (this) {
            if (sprite != null) {
                sprite.stopPlayback();
                sprite = null;
            }
        }

        this.sprite = effect;
    }

    /**
     * return the children of this sequence.
     */
    public final List<AnimationSequence> getChildren() {
        // Returns the live list; stopChildren and execute iterate it while holding its own lock.
        return children;
    }
}
