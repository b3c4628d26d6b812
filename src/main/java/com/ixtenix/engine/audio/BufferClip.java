/*
 * Clip whose samples live in a ShortBuffer and are copied into an array only while needed. play
 * and nextChunk load the samples, use them and drop them again unless onStart has raised refCount
 * above zero.
 */
package com.ixtenix.engine.audio;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.nio.Buffer;
import java.nio.ShortBuffer;

public final class BufferClip extends BasicSoundClip {

	private ShortBuffer buffer;
	private int refCount;
	
	public BufferClip(short[] samples) {
		if (samples != null) {
			this.samples = samples;
			sampleCount = samples.length;
			this.buffer = ShortBuffer.wrap(samples);
		}
	}

	public BufferClip(ShortBuffer buffer) {
		this.buffer = buffer;
	}

	/**
	 * The copy shares the ShortBuffer, not the decoded samples. A null clip gives one with no
	 * sound.
	 */
	public BufferClip(BufferClip other) {
		if (other != null) {
			this.buffer = other.buffer;
		}
	}

	@Override
	public final synchronized void play() {
		loadFromBuffer();
		super.play();
		releaseSamples();
	}
	
	@Override
	public final SoundClip skipPercent(int n) {
		// Sets only the start offset used by play and resetReadPosition; n=5 at 44100 gives 22050.
		playbackStart = TalkingFriendsApplication.sampleRate * n / 10;
		return this;
	}

	@Override
	public final synchronized short[] nextChunk() {
		loadFromBuffer();
		short[] result;
		if (samples == null) {
			// With nothing to load, returns a tenth of a second of silence instead of null.
			result = new short[TalkingFriendsApplication.sampleRate / 10];
		} else {
			try {
				result = super.nextChunk();
			} finally {
				releaseSamples();
			}
		}
		return result;
	}
	
	// Drops the decoded samples when no one holds a reference
	private synchronized void releaseSamples() {
		if (refCount <= 0) {
			samples = null;
		}
	}

	private synchronized void loadFromBuffer() {
		if (samples == null && buffer != null) {
			synchronized (buffer) {
				((Buffer) buffer).rewind();
				sampleCount = buffer.capacity();
				samples = new short[sampleCount];
				buffer.get(samples);
			}
		}
	}

	@Override
	public final synchronized void onStart() {
		refCount++;
	}
	
	@Override
	public final synchronized void onStop() {
		refCount--;
		releaseSamples();
	}
	
}
