/*
 * Builds the frame list and per-frame positions of one add-on layer that is drawn over a main
 * animation. loadFrames takes the main animation's frame names from the engine's shared extras
 * map. It then has loadCoords read the first line of the add-on's default coordsIpad.csv into
 * defaultCoords, and readCoords read one coordinate entry per frame from the animation's own CSV.
 * Finally, buildFrames pairs each frame with either an own image or the single default image.
 * readCoords falls back to the defaultCoords set by loadCoords and fills the flags that
 * buildFrames consumes, so the three calls must run in that order; positionFrame later maps the
 * stored x and y through transform2 to set offsetX, offsetY and the frame's sort key.
 */
package com.ixtenix.engine.frames;

import android.graphics.Matrix;

import com.ixtenix.engine.GameEngine;
import com.ixtenix.imageloader.CommonUtils;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.addon.AddOn;
import com.ixtenix.talkingfriends.base.BaseScreen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * the animation of an add-on layered over a main animation. per-frame
 * coordinates are read from coordsIpad.csv files.
 */
public class AddOnAnimation extends BaseScreen {
    public static final String CLASS_NAME3 = AddOnAnimation.class.getName();

    /**
     * Translation applied before scaling when transform2 is first built; the default x of -43
     * shifts every add-on 43 coordinate units left before the scale is applied.
     */
    public static float defaultOffsetX = -43.0f, defaultOffsetY = 0f;

    /**
     * Folder under animations/ that holds each add-on's default coordinate file and fallback
     * image, giving paths such as animations/default/<addOnId>/coordsIpad.csv.
     */
    public static String defaultAddOn = "default";

    /**
     * currentValues holds every comma field of the default CSV line as a float, using 0 where a
     * field does not parse; defaultCoords holds x, y and z, where z is the fifth field or zOrder
     * when the line has fewer than five fields.
     */
    private float[] currentValues, defaultCoords;
    /**
     * the frame names of the main animation.
     */
    protected String[] frameNames;
    /**
     * Each coordList entry is an {x, y, z} array for one frame, appended in file order, so entry i
     * belongs to frame i.
     */
    protected List<float[]> coordList, offsetList;

    /**
     * Built lazily on the first non-null loadFrames call: translate by the default offsets, then
     * scale by scale/1024, mapping file coordinates to screen offsets.
     */
    protected Matrix transform2;
    /**
     * the id of the add-on.
     */
    protected String addOnId;
    /**
     * One flag per coordinate entry: true when the frame has its own coordinates or when the
     * coordinate file is absent, false when it takes the defaults; buildFrames uses it to choose
     * between an own image and the default image.
     */
    private List<Boolean> flags = new ArrayList<Boolean>();
    /**
     * the most coordinate lines read per animation.
     */
    protected int maxFrames = Integer.MAX_VALUE;

    /**
     * Copies only the id, height and z from the add-on; coordinates and frames stay empty until
     * loadFrames runs.
     */
    public AddOnAnimation(final AddOn addOn) {
        super();
        this.addOnId = addOn.getId();

        this.coordList = new ArrayList<float[]>();
        // Positions are read from the coordinates that readCoords fills.
        this.offsetList = this.coordList;

        // height is later handed to each add-on layer as its frame number in collectLayers.
        this.height = addOn.getOldHeight();
        this.zOrder = addOn.getZ();
    }

    /**
     * read the add-on's default coordinates, caching them per animation.
     */
    private void loadCoords(final String frameFile) {
        // The cache key is the animation-specific id (frameFile/addOnId), but the file read always
        // comes from animations/default/<addOnId>, so each animation caches its own copy of the
        // same data.
        float[] defaultCoords = CoordsCache.getCoords(frameFile);
        float[] currentValues = CoordsCache.getValues(frameFile);
        // A cache hit is decided by the coords map alone; the values entry is taken as found, even
        // when it is null.
        if (defaultCoords != null) {
            this.currentValues = currentValues;
            this.defaultCoords = defaultCoords;
        } else {
            try {
                final BufferedReader reader = new BufferedReader(
                        new InputStreamReader(CommonUtils.openAsset(
                                TalkingFriendsApplication.getAssetsPath(),
                                TalkingFriendsApplication.getAssetSource(),
                                "animations/" + defaultAddOn + "/" + addOnId
                                        + "/coordsIpad.csv")));
                try {
                    final String line = reader.readLine();

                    if (line != null) {
                        // The split limit of 5 keeps at most five fields: "10,20,0,0,5" gives {10,
                        // 20, 5} and "10,20" gives {10, 20, zOrder}, while "10,20,0,0,5,9" leaves
                        // "5,9" as the fifth field, which fails to parse and falls back to {0, 0,
                        // zOrder}.
                        final String[] pcs = line.split(",", 5);

                        try {
                            defaultCoords = new float[]{
                                    Float.parseFloat(pcs[0]),
                                    Float.parseFloat(pcs[1]),
                                    pcs.length == 5 ? Float.parseFloat(pcs[4])
                                            : this.zOrder};
                        } catch (NumberFormatException e) {
                            defaultCoords = new float[]{0, 0, zOrder};
                        }

                        // Sized by the field count, so a two-field line gives a two-element array.
                        currentValues = new float[pcs.length];
                        for (int i = 0; i < currentValues.length; i++) {
                            try {
                                currentValues[i] = Float.parseFloat(pcs[i]);
                            } catch (final NumberFormatException e) {
                                currentValues[i] = 0;
                            }
                        }
                    }
                } finally {
                    // Closed in finally so the asset stream is released even when parsing throws.
                    reader.close();
                }
            } catch (FileNotFoundException e) {
                CoordsCache.putCoords(frameFile, defaultCoords);
                CoordsCache.putValues(frameFile, currentValues);
            } catch (final IOException e) {
            }
            // With an empty file defaultCoords stays null, nothing usable is cached, and the next
            // call reads the file again.
            if (defaultCoords != null) {
                CoordsCache.putCoords(frameFile, defaultCoords);
            }
            if (currentValues != null) {
                CoordsCache.putValues(frameFile, currentValues);
            }
            this.currentValues = currentValues;
            this.defaultCoords = defaultCoords;
        }
    }

    /**
     * read the per-frame coordinates of the add-on; "def" lines and missing
     * lines take the default coordinates.
     */
    private void readCoords(final String id, final String frameFile) {
        try {

            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(CommonUtils.openAsset(
                            TalkingFriendsApplication.getAssetsPath(),
                            TalkingFriendsApplication.getAssetSource(),
                            "animations/" + id
                                    + "/coordsIpad.csv")));
            try {
                int lineCount = 0;
                // The loop exits only through the else branch, which runs at end of file or once
                // maxFrames lines have been read.
                while ((true)) {
                    final String line = reader.readLine();
                    if (line != null && lineCount < maxFrames) {

                        // A literal def line reuses the default array itself, shared by every such
                        // frame, and marks that frame to take the default image.
                        if (line.equals("def")) {
                            coordList.add(defaultCoords);
                            flags.add(false);
                        } else {
                            final String[] pcs = line.split(",", 5);
                            float[] coordinates = null;
                            try {
                                coordinates = new float[]{
                                        Float.parseFloat(pcs[0]),
                                        Float.parseFloat(pcs[1]),
                                        pcs.length == 5 ? Float
                                                .parseFloat(pcs[4])
                                                : this.zOrder};

                            } catch (final NumberFormatException e2) {
                                // An unparsable line still yields an entry, so list positions stay
                                // aligned with frame indices.
                                coordinates = new float[]{0, 0, zOrder};
                            }
                            coordList.add(coordinates);
                            flags.add(true);
                        }

                        lineCount++;
                    } else {
                        // When the file has more lines than the main animation has frames, nothing
                        // is padded and coordList ends up longer than frameNames.
                        for (int i = lineCount; i < frameNames.length; i++) {
                            coordList.add(defaultCoords);
                            flags.add(false);
                        }
                        break;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (final FileNotFoundException e) {
            // Without an own CSV, one default entry with a true flag is added for each image in
            // the main animation folder, so every frame takes an own add-on image.
            final int coordsAmount = CommonUtils.listAssets(
                    TalkingFriendsApplication.getAssetsPath(),
                    TalkingFriendsApplication.getAssetSource(), "animations/" + frameFile,
                    defaultFilter).length;
            for (int i = 0; i < coordsAmount; i++) {
                coordList.add(defaultCoords);
                flags.add(true);
            }
        } catch (final IOException e) {
        }
    }

    /**
     * load the add-on's frames for the named animation, matched up with their
     * coordinates.
     */
    @Override
    public final AnimationSequence loadFrames(final String frameFile,
                                              final FilenameFilter filter) {
        // Always returns this, since buildFrames also returns this; the add-on frames are appended
        // to this object.
        AnimationSequence seq = this;

        if (frameFile != null) {
            // transform2 is built only once, so a later change to scale does not alter it; with
            // scale 512 the factor is 0.5 and the point (100, 40) maps to ((100 - 43) * 0.5, 40 *
            // 0.5) = (28.5, 20).
            if (transform2 == null) {
                final float scale = this.scale / 1024f;

                transform2 = new Matrix();
                transform2.preTranslate(defaultOffsetX, defaultOffsetY);
                transform2.postScale(scale, scale);
            }

            final String id = frameFile + "/" + addOnId;

            new File(TalkingFriendsApplication.getAssetsPath(),
                    "animations/" + frameFile);

            synchronized (GameEngine.getInstance().extras) {
                // Reads the main animation's frame names, which AnimationSequence.loadFrames
                // stores in extras under frameFile, when its noCache is unset, before it reaches
                // the add-ons.
                frameNames = GameEngine.getInstance().extras.get(frameFile)
                        .toArray(new String[0]);
            }
            // loadCoords must come first, because readCoords pads and substitutes with the
            // defaultCoords it sets.
            loadCoords(id);
            readCoords(id, frameFile);

            new StringBuilder().append("animations/").append(id);

            seq = buildFrames(frameFile, id, filter);
        }

        return seq;
    }

    /**
     * build the add-on's frame list; frames without an own image use the
     * default add-on image.
     */
    private AnimationSequence buildFrames(final String frameFile,
                                          final String id, final FilenameFilter filter) {
        // Built frame lists are cached in extras under id, so a later load of the same animation
        // reuses the paths instead of listing folders again.
        if (id != null) {
            List<String> frames = null;
            if (!this.noCache) {
                synchronized (GameEngine.getInstance().extras) {
                    frames = GameEngine.getInstance().extras.get(id);
                }
            }

            // Builds one path per main-animation frame, or a single path when frameNames is empty.
            if (frames == null || frames.size() == 0) {
                final List<String> builtFrames = new ArrayList<String>();

                try {
                    if (!new File(TalkingFriendsApplication.getAssetsPath()
                            + "/animations/" + id).exists()) {
                        throw new IOException(id + " not found.");
                    }
                    final String[] names = CommonUtils
                            .listAssets(TalkingFriendsApplication.getAssetsPath(),
                                    TalkingFriendsApplication.getAssetSource(),
                                    "animations/" + id, filter);
                    String[] frameAddOns = {};
                    try {
                        if (new File(TalkingFriendsApplication.getAssetsPath()
                                + "/animations/" + defaultAddOn + "/"
                                + addOnId).exists()) {
                            frameAddOns = CommonUtils.listAssets(
                                    TalkingFriendsApplication.getAssetsPath(),
                                    TalkingFriendsApplication.getAssetSource(),
                                    "animations/" + defaultAddOn + "/"
                                            + addOnId, filter);
                        }
                    } catch (final Exception e) {
                    }

                    // At most one default image per add-on is allowed; the assertion fails
                    // otherwise.
                    Assert.assertTrue("Wrong default addOn anim size ",
                            frameAddOns.length <= 1);

                    // With a default image, each frame whose flag is true takes the next own image
                    // in order (j advances only then), and the others take the default image. For
                    // example, flags true, false, true give own[0], default, own[1]; frames past
                    // the end of the flag list count as false.
                    if (frameAddOns.length == 1) {
                        String addOnFileName = frameAddOns[0];

                        boolean addOnCurrent = flags.get(0);
                        int addOnCounter = 1;
                        int nameListSize = frameNames.length == 0 ? 1
                                : frameNames.length;
                        for (int i = 0, iMax = nameListSize, j = 0; i < iMax; ++i) {
                            if (addOnCurrent) {
                                builtFrames.add("animations/" + frameFile + "/"
                                        + addOnId + "/" + names[j++]);
                            } else if (!addOnCurrent) {
                                builtFrames.add("animations/" + defaultAddOn + "/"
                                        + addOnId + "/" + addOnFileName);
                            }
                            if (addOnCounter < flags.size()) {
                                addOnCurrent = flags.get(addOnCounter++);
                            } else {
                                addOnCurrent = false;
                            }
                        }
                        frames = builtFrames;
                    } else {
                        // Without a default image, frame i takes own image i; a shorter listing
                        // throws, is caught below, and switches to fallbackFrames.
                        int nameListSize = frameNames.length == 0 ? 1
                                : frameNames.length;
                        for (int i = 0, iMax = nameListSize, j = 0; i < iMax; ++i, ++j) {
                            builtFrames.add("animations/" + frameFile + "/"
                                    + addOnId + "/" + names[j]);
                        }
                        frames = builtFrames;
                    }
                } catch (final Exception e) {
                    // Any failure, including a missing add-on folder, falls back to repeating the
                    // default image; if that yields nothing, the partly built list is kept.
                    frames = fallbackFrames(frameFile, filter);
                    if (frames.size() == 0) {
                        frames = builtFrames;
                    }
                }
                // Even a fallback or empty list is cached, so later loads do not list the folders
                // again.
                if (!this.noCache) {
                    synchronized (GameEngine.getInstance().extras) {
                        GameEngine.getInstance().extras.put(id, frames);
                    }
                }
            }
            // Appends to this add-on's own frames and animNames.
            addFrameNames(frames);
            for (AddOnAnimation addOn : addOns) {
                addOn.scale = scale;
                addOn.addAnimation(id);
            }
        }
        return this;
    }

    /**
     * Returns the default image repeated once per image file in the main animation folder, or an
     * empty list when the add-on has no single default image or a listing throws.
     */
    private List<String> fallbackFrames(final String frameFile,
                                        final FilenameFilter filter) {
        final List<String> frames = new ArrayList<String>();
        try {
            final String[] frameAddOns = CommonUtils.listAssets(
                    TalkingFriendsApplication.getAssetsPath(),
                    TalkingFriendsApplication.getAssetSource(),
                    "animations/" + defaultAddOn + "/" + addOnId, filter);
            final String[] frameList = new File(
                    TalkingFriendsApplication.getAssetsPath(),
                    "animations/" + frameFile).list(filter);
            if (frameAddOns.length != 1) {
                return frames;
            }
            Assert.assertTrue("Wrong default addOn anim size ",
                    frameAddOns.length == 1);

            final String addOnFileName = frameAddOns[0];
            final String addOn = "animations/" + defaultAddOn + "/" + addOnId
                    + "/" + addOnFileName;
            for (int i = 0, iMax = frameList.length; i < iMax; ++i) {
                frames.add(addOn);
            }
        } catch (final Exception e) {
        }
        return frames;
    }

    /**
     * Add-on frames are fetched by index through positionFrame rather than by stepping, and this
     * method throws if called.
     */
    @Override
    public final synchronized FrameInfo nextFrame() {
        throw new RuntimeException("Can't be called on this one!");
    }

    /**
     * return the frame at the index and move this add-on to the frame's mapped
     * coordinates.
     */
    public final synchronized FrameInfo positionFrame(final int frameIndex) {
        // frameIndex must lie within frames; the coordinate lookup below is skipped when no
        // coordinate entry exists for that index.
        final FrameInfo frame = frames.get(frameIndex);

        if (offsetList != null && frameIndex < offsetList.size()) {
            int index = frameIndex;
            // Walks back past null entries to the nearest earlier non-null one, and leaves the
            // offsets unchanged when none exists.
            while (offsetList.get(index) == null && index > 0) {
                index--;
            }
            if (offsetList.get(index) == null) {
                return frame;
            }

            // Only x and y are mapped: with scale 1024 the factor is 1, so (100, 40) becomes the
            // offset (57, 40) after rounding.
            final float[] result = new float[2];
            transform2.mapPoints(result, new float[]{offsetList.get(index)[0],
                    offsetList.get(index)[1]});

            offsetX = Math.round(result[0]);
            offsetY = Math.round(result[1]);
            // z becomes the frame's sort key, which collectLayers passes on for LayerComparator to
            // order by.
            frame.sortKey = (int) offsetList.get(index)[2];
        }

        return frame;
    }

    @Override
    public final void cancel() {
        super.cancel();

        // Releases the sprite on a separate thread, so cancel returns without waiting for the
        // sound to stop.
        new ReleaseThread(this).start();
    }


}
