/*
 * Loads every asset in sounds/16000 once, when the bank is constructed, into a map of BufferClip
 * objects keyed by file name minus its last four characters. Each file skips a 44-byte header, may
 * be thinned according to TalkingFriendsApplication.B, and is wrapped as a little-endian
 * ShortBuffer over a direct ByteBuffer. getSound then hands out a new BufferClip around the stored
 * clip, so all loading is finished before any lookup, and one unreadable file makes the
 * constructor throw.
 */
package com.ixtenix.engine.audio;

import android.content.res.AssetManager;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Buffer-backed sound bank — reads WAV files from assets into BufferClip map.
 */
public final class SoundBank {
    /**
     * Filled only by loadSound during construction; keys are stripped file names, so two files
     * differing only in their last four characters share one entry.
     */
    Map<String, BufferClip> clips = new HashMap<>();

    public SoundBank() {
        final AssetManager assets = TalkingFriendsApplication.getAssetSource();
        try {
            // Names come from this one directory only, and loadSound reopens each by the same
            // prefix.
            final String[] fileList = assets.list("sounds/16000");
            for (final String entry : fileList) {
                loadSound(assets, entry);
            }
        } catch (final IOException e) {
            // Any IOException lands here and is wrapped, including one rethrown unchecked from
            // loadSound; other throwables from loadSound pass through unwrapped.
            throw new RuntimeException(e);
        }
    }

    /**
     * Each call wraps the stored clip in a new BufferClip; an unknown name gives a clip with no
     * sound.
     */
    public final SoundClip getSound(final String soundName) {
        return new BufferClip(clips.get(soundName));
    }

    private void loadSound(final AssetManager assets, final String entryName) {
        InputStream stream;
        try {
            stream = assets.open("sounds/16000/"
                    + entryName);
            try {
                // skip the 44-byte WAV header
                stream.read(new byte[44]);
                // available() is taken as the length of the remaining data, so the body is read in
                // one call and a short read is reported as an error below.
                final int totalBytes = stream.available();
                final byte[] rawData = new byte[totalBytes];
                if (stream.read(rawData) != totalBytes) {
                    throw new IOException("Wav file " + entryName
                            + " read error.");
                }
                byte[] pcmData;
                // With B of 2, pcmData is half as long and keeps bytes 0,1 then 4,5 then 8,9, so
                // every other 16-bit sample survives; with B of 1 the bytes are used as read.
                if (TalkingFriendsApplication.B != 1) {
                    pcmData = new byte[rawData.length
                            / TalkingFriendsApplication.B];
                    int idx = 0;
                    while (idx + 1 < pcmData.length) {
                        pcmData[idx] = rawData[TalkingFriendsApplication.B
                                * idx];
                        pcmData[idx + 1] = rawData[TalkingFriendsApplication.B
                                * idx + 1];
                        idx += 2;
                    }
                } else {
                    pcmData = rawData;
                }
                // The rewind puts the position back at 0; without it asShortBuffer would start at
                // the end and the clip would hold no samples.
                final ByteBuffer dataBuffer = ByteBuffer
                        .allocateDirect(pcmData.length);
                dataBuffer.put(pcmData);
                ((Buffer) dataBuffer).rewind();
                // For example "meow.wav" becomes the key "meow"; a later file with the same key
                // replaces the earlier clip.
                final String clipName = entryName.substring(0,
                        entryName.length() - 4);
                final ShortBuffer shortBuf = dataBuffer
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .asShortBuffer();
                final BufferClip newClip = new BufferClip(shortBuf);
                clips.put(clipName, newClip);
            } finally {
                // Closes the stream on both success and failure before the error reaches the outer
                // catch.
                stream.close();
            }
        } catch (final Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Throws the given Throwable unchanged, checked or not, because the cast to T is erased at run
     * time; the RuntimeException return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(
            final Throwable t) throws T{
        throw (T)t;
    }
}
