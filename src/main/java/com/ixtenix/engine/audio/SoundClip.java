/*
 * Base clip played through a static-mode AudioTrack. play builds the track, writes the samples,
 * sets loop points and an end marker, holds a pause on the engine's audio thread when managed, and
 * registers with the frame rate controller. The marker fires MarkerListener on the shared handler
 * thread, which calls stopPlayback; that releases the track at once or after delayMs and undoes
 * the pause. playCount counts outstanding plays. nextChunk separately cuts the samples into
 * tenth-of-a-second arrays, following loop points and applying fade and volume.
 */
package com.ixtenix.engine.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixtenix.engine.GameEngine;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.Arrays;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class SoundClip implements Cloneable {

	private static final String TAG = SoundClip.class.getName();

	/**
	 * One thread serves the marker callbacks of every clip; it is started once in the static
	 * block.
	 */
	private static HandlerThread callbackThread;
	private static Handler callbackHandler;

	public short[] samples;
	public int sampleCount;
	public int loopStart;
	/**
	 * Integer.MAX_VALUE means loop to the last written sample; 0 or less means no loop points.
	 */
	public int loopEnd;
	protected int sampleRate;
	protected int playbackStart;
	private boolean fading;
	private boolean loopEnabled;
	private int fadeCount;
	public boolean active;
	/**
	 * When false, play and releaseTrack leave the audio thread's pause count alone.
	 */
	private boolean managed;
	/**
	 * Delay before stopPlayback releases the track; 0 or less releases it at once.
	 */
	long delayMs;
	private float volume;
	private float baseVolume;
	private float fadeStep;
	private float fadeTarget;
	private AudioThread owner;
	protected int groupId;
	int playCount;
	public boolean paused;
	protected int readPos;
	public Lock lock;
	public Condition ready;
	public AudioTrack track;
	protected Runnable onFinished;

	static {
		callbackThread = new HandlerThread("SoundHandlerThread");
		callbackThread.start();
		callbackHandler = new Handler(callbackThread.getLooper());
	}

	public SoundClip() {
		active = true;
		managed = true;
		volume = 1.0f;
		baseVolume = 1.0f;
		lock = new ReentrantLock();
		ready = lock.newCondition();
		track = null;
		readPos = 0;
		// Called last and overridable, so a subclass override runs before that subclass's own
		// field initialisers.
		initSampleRate();
	}

	public final int getSampleRate() {
		return sampleRate;
	}

	public SoundClip skipPercent(int n) {
		SoundClip result = this;
		// Example: at 44100 and n=3, 13230 samples are dropped; if that reaches sampleCount, null
		// is returned and the clip is unchanged.
		int amount = this.sampleRate * n / 10;
		if (amount >= this.sampleCount) {
			result = null;
		} else {
			this.sampleCount -= amount;
			short[] newData = new short[this.sampleCount];
			System.arraycopy(this.samples, amount, newData, 0,
					this.sampleCount);
			this.samples = newData;
		}
		return result;
	}

	protected void initSampleRate() {
		this.sampleRate = TalkingFriendsApplication.sampleRate;
	}

	public final void setManaged(boolean f) {
		this.managed = f;
	}

	public synchronized void play() {
		if (this.samples == null) {
			return;
		}
		if (this.sampleCount <= 0) {
			return;
		}
		this.playCount++;
		// The increment reaches 0 only if playCount was -1; then no track is made.
		if (this.playCount == 0) {
			return;
		}

		// A replay releases the previous track, and its pause on the previous owner, before a new
		// pause is taken.
		if (this.track != null) {
			releaseTrack();
		}
		this.owner = GameEngine.getInstance().audioThread;
		// Pairs with releasePaused in releaseTrack once a track is stored, or in undoPlay.
		// owner is captured here.
		if (this.owner != null && this.managed) {
			this.owner.acquirePaused();
		}

		if (this.sampleCount > this.samples.length) {
			this.sampleCount = this.samples.length;
		}
		// The static mode has all samples written before play(). The buffer is sampleCount *
		// 4 bytes, twice the 2 bytes per 16-bit sample.
		AudioTrack at = new AudioTrack(AudioManager.STREAM_MUSIC,
				this.sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, this.sampleCount * 4, AudioTrack.MODE_STATIC);

		// write returns the number of samples written or a negative error code.
		int sent = at.write(this.samples, 0, this.sampleCount);
		switch (sent) {
		case AudioTrack.ERROR_INVALID_OPERATION:
		case AudioTrack.ERROR_BAD_VALUE:
			at.release();
			undoPlay();
			return;
		default:
			// Integer.MAX_VALUE becomes the written count, so the loop covers every sample.
			if (this.loopEnd == Integer.MAX_VALUE) {
				this.loopEnd = sent;
			}
			if (this.loopEnd > 0) {
				// A loop count of -1 loops until stopped.
				at.setLoopPoints(this.loopStart, this.loopEnd, -1);
			}
			if (this.playbackStart > 0) {
				at.setPlaybackHeadPosition(this.playbackStart);
			}
			// Example: 1000 samples written puts the marker on frame 999.
			sent--;
			// The marker on the last written frame signals the end of playback
			at.setNotificationMarkerPosition(sent);
			at.setPlaybackPositionUpdateListener(
					new MarkerListener(this), callbackHandler);
			try {
				at.play();
			} catch (IllegalStateException ex) {
				at.release();
				undoPlay();
				throw new IllegalStateException(
						new StringBuilder()
								.append("Uninitialised AudioTrack, sRate = ")
								.append(this.sampleRate)
								.append(", atBufferSize = ")
								.append(this.sampleCount * 2).toString(),
						ex);
			}
			if (!this.paused && GameEngine.getInstance() != null
					&& GameEngine
							.getInstance().frameRateController != null) {
				GameEngine.getInstance().frameRateController.addStartedSound(this);
			}
			this.track = at;
		}
	}

	private void undoPlay() {
		this.playCount--;
		if (this.owner != null && this.managed) {
			this.owner.releasePaused();
		}
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public short[] nextChunk() {
		short[] result = null;
		// Returns null once readPos reaches sampleCount, unless a loop is set and enabled.
		if (this.readPos < this.sampleCount || this.loopEnd > 0
				&& this.loopEnabled) {
			int i;
			result = new short[this.sampleRate / 10];
			// Plain copy when looping does not apply: there is no loop, the chunk ends before
			// loopStart, a fade is running, or the loop is disabled; any part beyond the array is
			// zero-filled.
			if (this.loopEnd <= 0 || this.readPos + result.length <= this.loopStart
					|| this.fadeStep != 0.0F || !this.loopEnabled) {
				if (this.readPos + result.length > this.samples.length) {
					System.arraycopy(this.samples, this.readPos, result, 0,
							this.samples.length - this.readPos);
					Arrays.fill(result, this.samples.length - this.readPos,
							result.length, (short) 0);
				} else {
					System.arraycopy(this.samples, this.readPos, result, 0,
							result.length);
				}
			} else if (this.readPos > this.loopEnd) {
				// Past the loop end, reading restarts at loopStart.
				this.readPos = this.loopStart;
				if (this.readPos + result.length > this.samples.length) {
					System.arraycopy(this.samples, this.readPos, result, 0,
							this.samples.length - this.readPos);
					Arrays.fill(result, this.samples.length - this.readPos,
							result.length, (short) 0);
				} else {
					System.arraycopy(this.samples, this.readPos, result, 0,
							result.length);
				}
			} else if (this.readPos + result.length > this.loopEnd) {
				// Chunk wraps around the loop end back to the loop start
				System.arraycopy(this.samples, this.readPos, result, 0,
						this.loopEnd - this.readPos);
				System.arraycopy(this.samples, this.loopStart, result,
						this.loopEnd - this.readPos, result.length
								- (this.loopEnd - this.readPos));
				// Example: chunk 4410, loop 1000 to 20000, readPos 18000: 2000 samples come from
				// the end and 2410 from 1000; readPos becomes -1000 here and 3410 after the +=
				// below.
				this.readPos = this.loopStart - (this.loopEnd - this.readPos);
			} else {
				System.arraycopy(this.samples, this.readPos, result, 0,
						result.length);
			}
			// Each chunk lowers volume by fadeStep; below 1 every sample is scaled, and a negative
			// volume is clamped to silence.
			if (this.fadeStep != 0.0F) {
				this.volume -= this.fadeStep;
			}
			if (this.volume < 1.0F) {
				if (this.volume < 0.0F) {
					this.volume = 0.0F;
				}
				for (i = 0; i < result.length; i++) {
					result[i] = ((short) (int) (result[i] * this.volume));
				}
			}
			this.readPos += result.length;
		}

		return result;
	}

	public final void resetReadPosition() {
		this.readPos = this.playbackStart;
	}

	public final SoundClip setDelay(long ms) {
		this.delayMs = ms;
		return this;
	}

	public void stopPlayback() {
		synchronized (this) {
			// A stop with no play counted returns before any release, so a marker stop after a
			// manual stop does nothing.
			if (this.playCount == 0) {
				return;
			}
			this.playCount--;
		}
		if (this.delayMs <= 0L) {
			releaseTrack();
		} else {
			new DelayedStop(this).start();
		}
	}

	/**
	 * The track is released only when getState() is STATE_INITIALIZED. releasePaused
	 * runs only then, matching acquirePaused in play.
	 */
	private void releaseTrack() {
		// Synchronised on the engine instance, so releases from the marker thread, DelayedStop
		// threads and play do not interleave; endSound runs even when there is no track.
		synchronized (GameEngine.getInstance()) {
			if (GameEngine.getInstance().frameRateController != null) {
				GameEngine.getInstance().frameRateController.endSound(this);
			}
			if ((this.track != null)
					&& (this.track.getState() == AudioTrack.STATE_INITIALIZED)) {
				this.track.flush();
				this.track.stop();
				this.track.release();
				this.track = null;
				if ((this.owner != null) && this.managed) {
					this.owner.releasePaused();
				}
			}
		}
	}

	@Override
	public final boolean equals(Object t) {
		// Equal when both clips share the same samples array, compared by identity.
		return ((t instanceof SoundClip))
				&& (((SoundClip) t).samples == this.samples);
	}

	public final void enableLoop() {
		if (this.loopEnd != 0) {
			this.loopEnabled = true;
		}
	}

	public final void clearFade() {
		this.fadeStep = 0.0F;
	}

	public final void startFade() {
		// The step is the reciprocal of ten times fadeTarget, taken off the volume on each
		// stepFade or nextChunk.
		this.fadeStep = (1.0F / (this.fadeTarget * 10.0F));
		this.volume = this.baseVolume;
		resetLoop();
		GameEngine.getInstance().frameRateController.queueSoundPlay(this);
	}

	public final void stepFade() {
		if (this.fadeStep != 0.0F) {
			this.volume -= this.fadeStep;
			if (this.volume < 0.0F) {
				this.volume = 0.0F;
			}
			if (this.track != null) {
				this.track.setStereoVolume(this.volume, this.volume);
			}
		}
	}

	public final void setVolume(float value) {
		// Values above 1 are clamped before storing; negative values are stored as given and
		// clamped to 0 only for the track.
		if (value > 1.0F) {
			value = 1.0F;
		}
		this.baseVolume = value;
		this.volume = value;
		if (value < 0.0F) {
			value = 0.0F;
		}
		if (this.track != null) {
			this.track.setStereoVolume(value, value);
		}
		GameEngine.getInstance().frameRateController.addSoundStep(this);
	}

	public final float getVolume() {
		return this.volume;
	}

	/**
	 * Loop count 0 ends looping on the track. The sound stop is queued only on the first call.
	 */
	public final void resetLoop() {
		this.fading = false;
		if (this.track != null) {
			try {
				this.track.setLoopPoints(0, 1, 0);
			} catch (IllegalStateException ex) {
			}
		}
		if (this.fadeCount++ <= 0) {
			GameEngine.getInstance().frameRateController.queueSoundStop(this);
		}
	}

	public final void disableLoop() {
		this.loopEnabled = false;
	}

	public final void setGroup(int group) {
		this.groupId = group;
	}



	private final static class DelayedStop extends Thread {

	        final SoundClip clip;

	        DelayedStop(final SoundClip clip) {
	        super();
	        this.clip = clip;
	        }

	        @Override
	        public final void run() {
	        // Rechecks delayMs, and an interrupted sleep still releases the track.
	        if (clip.delayMs > 0L) {
	            try {
	                Thread.sleep(clip.delayMs);
	            } catch (InterruptedException ex) {
	            }
	        }
	        clip.releaseTrack();
	        }
	        
	    }
	
}
