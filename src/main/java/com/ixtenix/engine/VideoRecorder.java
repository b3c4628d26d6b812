/*
 * Records a session as a timeline of 100 ms slots and can later replay it. startRecording
 * allocates per-slot arrays and starts a TimerThread countdown. updateFrame maps each drawn
 * frame's timestamp to a slot, storing the background frame, layered frames and the sound starts
 * and stops since the last frame, and hands the slot to a FrameSink. Sound hooks record plays,
 * loop updates and volume steps against the current slot. stopRecording closes the sink and
 * carries frames forward into empty slots, then play queues an AnimationPlaybackTask once
 * pendingCount is zero.
 */
package com.ixtenix.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixtenix.core.Core;
import com.ixtenix.engine.audio.SoundClip;
import com.ixtenix.engine.frames.ActivityHolder;
import com.ixtenix.engine.frames.AnimationSequence;
import com.ixtenix.engine.frames.AnimationThread;
import com.ixtenix.engine.frames.FrameLoader;
import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.media.store.OutputStore;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.activity.AnimationPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoRecorder {
	static Bitmap cachedBitmap;
	static byte[] cachedBytes;

	public static final String logTag = VideoRecorder.class.getName();
	/**
	 * Milliseconds per slot; updateFrame divides elapsed time by it, and TimerThread uses the same
	 * 100.
	 */
	private static final int computedFrameInterval = 100;  

	public FrameSink sink;
	public final ExportSettings exportSettings = new ExportSettings();
	/**
	 * The export settings, as the recorder menu resets them when a conversion is cancelled.
	 */
	public final ExportSettings extras = exportSettings;
	/**
	 * Set true only at the end of a stop and cleared by startRecording; play does nothing while it
	 * is false.
	 */
	public boolean playbackEnabled;
	/**
	 * set once the audio thread has played out its recorded chunks.
	 */
	public boolean recordingFinished;
	
	/**
	 * Slot of the latest frame, recomputed from time in updateFrame, so it can jump ahead and
	 * leave empty slots; it is assigned before the range check, so readers bound-check it.
	 */
	public int currentFrame;
	
    /**
     * Volume snapshots from trackSoundStep; stays null until resetSoundState runs.
     */
    private Set<ValueEntry> soundSteps;

	/**
	 * These per-slot arrays, like the other array fields, have length maxSlots + frameWindow and
	 * are allocated by startRecording; a null entry means nothing was recorded for that slot.
	 */
	public List<FrameLoader> frameLayers[];
	public List<SoundClip> soundLayers[];

	/**
	 * Clips started or ended since the last frame; flushSounds moves them into soundLayers and
	 * soundStops.
	 */
	List<SoundClip> startedSounds;
	List<SoundClip> endedSounds;

	/**
	 * soundUpdates collects clips from queueSoundStop and replays them as resetLoop, while
	 * soundPlays collects clips from queueSoundPlay and replays them as startFade.
	 */
	List<SoundClip> soundUpdates[];
	List<SoundClip> soundPlays[];
	List<SoundClip> soundStops[];

	/**
	 * Per slot, the ids passed to markFrameTimestamp; fillGaps uses them to drop layers being
	 * carried forward.
	 */
	Set<Long> frameTimestamps[];
	File outputFile;
	public FrameLoader frames[];
	public long startTime;
	public long stopTime;
	public boolean recording;
	private boolean paused;
	private long pauseStart;
	private long resumeTime;
	long pausedDuration;
	private Set<SoundClip> activeSounds;
	private boolean cancelled;
	private int firstFrameIndex;
	List<ValueEntry> deferredSteps[];
	ActivityHolder renderers[];
	AnimationThread playbackTask;
	/**
	 * Raised and lowered by the posted pending tasks; notifyFinished holds playback while it is
	 * above zero.
	 */
	int pendingCount;
	/**
	 * While true, TimerThread skips its countdown pass.
	 */
	boolean stopped;


	private FrameLoader lastFrame;
	private List<FrameLoader> lastLayer;
	/**
	 * Slot a finished sequence last wrote to; updateFrame disables unstarted finished sequences
	 * arriving at or before it.
	 */
	private int keyFrameIndex;

	private LinkedList<List<FrameLoader>> pendingFrameLists = new LinkedList<List<FrameLoader>>();
	/**
	 * Last slot where a preload background arrived on the layered path.
	 */
	private int lastKeyFrame;
	private TimerThread timer;
	/**
	 * Synchronized methods are reentrant, so this counter is what stops a nested stopRecording on
	 * the same thread, such as the one updateFrame makes, from running the stop twice.
	 */
	private int reentryDepth;
	boolean flushRequested;
	Handler handler;
	HandlerThread handlerThread;

	/**
	 * ffmpegLock and ffmpegReady cover FfmpegHandlerThread setting handler; dispatchLock and
	 * dispatchReady carry flushRequested.
	 */
	Lock ffmpegLock;
	Condition ffmpegReady;
	Lock dispatchLock;
	Condition dispatchReady;

	private Runnable incrementPending;
	private Runnable decrementPending;
	/**
	 * Extra slots beyond maxSlots, 300 or 30 seconds; setRenderer opens them to updateFrame
	 * through extraFrames.
	 */
	private int frameWindow;
	private boolean fastMode;
	private boolean skipRecording;
	private int extraFrames;
	private int timeoutMs;

	/**
	 * Both are 45000 / 100 = 450 by default.
	 */
	public int maxSlots;
	public int frameSlots;
	/**
	 * Highest currentFrame observed by TimerThread.
	 */
	int maxFrame;
    
	/**
	 * Starts the handler thread and posts the increment and one-shot decrement tasks to the UI;
	 * handler is set asynchronously, so it may still be null when this returns.
	 */
	public VideoRecorder(int videoSize) {
		frameWindow = 300;
        fastMode = MainProxy.isActive();
		ffmpegLock = new ReentrantLock();
		ffmpegReady = ffmpegLock.newCondition();

        handlerThread = new FfmpegHandlerThread(this, "ffmpeg handler");
        handlerThread.setPriority(Thread.MIN_PRIORITY);
		handlerThread.start();
		
        dispatchLock = new ReentrantLock();
		dispatchReady = dispatchLock.newCondition();

        timeoutMs = 45000;
		frameSlots = timeoutMs / 100;
		maxSlots = frameSlots;
		
        incrementPending = new PendingIncrementTask(this);
		decrementPending = new PendingDecrementTask(this);
		
        TalkingFriendsApplication.getInstance().postToUi(incrementPending);
		TalkingFriendsApplication.getInstance().postToUiOnce(decrementPending);
    }

    public final int getCurrentFrame() {
        return currentFrame;
    }
    
	public final synchronized void setRenderer(ActivityHolder r) {
		// Ignored unless recording with currentFrame in range; storing a renderer widens the
		// accepted range to frameSlots + frameWindow, which is 750 slots by default.
		if ( !recording || currentFrame < 0 || currentFrame >= extraFrames + frameSlots ) {
			return;
		}
		
		renderers[currentFrame] = r;
		extraFrames = frameWindow;
	}

	/**
	 * frame must not be empty; element 0 is the background.
	 */
	@SuppressWarnings("unchecked")
	public final synchronized void updateFrame(List<FrameLoader> frame, long timestamp) {	
		boolean hasPreload = false;
		
		if ( frame.get(0).preload ) {
			lastFrame = frame.get(0);
			hasPreload = true;
		}
		
		// lastLayer takes every preload entry, including a preload background, which is why the
		// layered list below drops its first element when hasPreload is set.
		lastLayer = new LinkedList<FrameLoader>();
		for ( FrameLoader f : frame ) {
			if ( f.preload ) {
				lastLayer.add(f);
			}
		}

		if ( paused && !recording && frame.size() > 1 ) {
			int n = pendingFrameLists.size();
			for ( FrameLoader f : frame.subList(1, frame.size()) ) {
				if ( !f.flipped ) {
					if ( pendingFrameLists.size() == n ) {
						pendingFrameLists.add(new LinkedList<FrameLoader>());
					}
					pendingFrameLists.getLast().add(f);
				}
			}
		}

		if (recording) {
			// stopTime falls below Long.MAX_VALUE once TimerThread's countdown expires, so the
			// next frame ends the recording in deferred mode.
			if ( stopTime < Long.MAX_VALUE ) {
				stopRecording(true);
			}
			else {
				// With startTime 1,000, timestamp 13,750 and 2,000 ms paused, this gives 10,750 /
				// 100 = slot 107.
				currentFrame = (int) ((timestamp - startTime - pausedDuration) / computedFrameInterval);    // convert elapsed time to frame index
				if ( currentFrame < 0 || currentFrame >= frameSlots + extraFrames ) {
					return;
				}
				// Sounds started or ended since the previous frame attach to this slot.
				flushSounds(currentFrame);
			
                if ( !paused && lastFrame != null && lastFrame.preload ) {
	                // The first slot given a background becomes firstFrameIndex, which fillGaps
	                // copies backward to slot 0.
	                if ( firstFrameIndex == -1 ) {
	                    firstFrameIndex = currentFrame;
                    }
	                frames[currentFrame] = lastFrame;
                }

				if ( frame.size() == 1 && !fastMode ) {
					// fast path, only the background layer, so there are no layers to buffer
					if ( !paused ) {
						sink.addFrame(currentFrame);
					}
				}
				else {
					// Layer buffering is skipped while MainProxy.isActive() is true or
					// skipRecording is set; the sink still gets the slot when not paused.
					if (!MainProxy.isActive() && !skipRecording) {
						List<FrameLoader> layers = hasPreload ? (lastLayer.size() > 1 ? lastLayer.subList(1, lastLayer.size()) : null) : lastLayer;
						if ( layers != null ) {
                            if (hasPreload) {
								// A new preload background removes flipped layers already placed
								// in this slot.
								if (frameLayers[currentFrame] != null) {
	                            	for (Iterator<FrameLoader> iterator = frameLayers[currentFrame].iterator(); iterator.hasNext();) {
										FrameLoader f = iterator.next();
										if (f.flipped) {
											iterator.remove();
										}
									}
								}
								// Slots skipped since the last key frame get its flipped layers
								// prepended; with lastKeyFrame 10 and currentFrame 14, slots 11,
								// 12 and 13 are filled.
								if (lastKeyFrame + 1 < currentFrame) {
									List<FrameLoader> lastKeyLayer = frameLayers[lastKeyFrame];
									if (lastKeyLayer != null && !lastKeyLayer.isEmpty()) {
										List<FrameLoader> keepLayers = new ArrayList<FrameLoader>();
										for (FrameLoader f : lastKeyLayer) {
											if (f.flipped) {
												keepLayers.add(f);
											}
										}
										if (!keepLayers.isEmpty()) {
											while (lastKeyFrame + 1 < currentFrame) {
												List<FrameLoader> gapFiller = frameLayers[lastKeyFrame + 1];
												if (gapFiller == null) {
													gapFiller = new ArrayList<FrameLoader>();
													frameLayers[lastKeyFrame + 1] = gapFiller;
												}
												gapFiller.addAll(0, keepLayers);
												lastKeyFrame += 1;
											}
										}
									}
								}
								lastKeyFrame = currentFrame;
							}

	                        // Flipped layers are inserted in order at the front of a slot; the
	                        // others are appended.
	                        int flipInsertIndex = 0;
							for ( FrameLoader f : layers ) {
								// A sequence's mark is its next slot: an unset mark (-1) starts at
								// currentFrame, a flipped frame resets it to currentFrame, and
								// otherwise it moves one slot per frame whatever the clock says.
								if ( f.frameSource.mark == -1 ) {
									// A finished sequence that has not yet started and arrives at
									// or before keyFrameIndex is disabled instead of recorded.
									if ( f.frameSource.finished && currentFrame <= keyFrameIndex ) {
										f.frameSource.enabled = false;
										continue;
									}
									f.frameSource.mark = currentFrame;
								}
								else if ( f.flipped ) {
									f.frameSource.mark = currentFrame;
								}
								
								if ( f.frameSource.enabled ) {
									int index = f.frameSource.mark++;
									if ( f.frameSource.finished ) {
										keyFrameIndex = index;
									}

									if ( frameLayers[index] == null ) {
										frameLayers[index] = new ArrayList<FrameLoader>();
									}
									if ( f.flipped ) {
										frameLayers[index].add(flipInsertIndex, f);
                                        flipInsertIndex += 1;
									}
									else {
										frameLayers[index].add(f);
									}
								}
							}
						}
					}
					
					if (!paused) {
						sink.addFrame(currentFrame);
					}
				}
			}
		}
	}

	/**
	 * Sounds started and stopped since the last frame go to this slot, for replay.
	 */
	private void flushSounds(int slot) {
		if ( !startedSounds.isEmpty() ) {
			if ( soundLayers[slot] == null ) {
				soundLayers[slot] = new ArrayList<SoundClip>();
			}
			soundLayers[slot].addAll(startedSounds);
			// Clearing after the copy puts each clip into one slot only.
			startedSounds.clear();
		}
		if ( !endedSounds.isEmpty() ) {
			if ( soundStops[slot] == null ) {
				soundStops[slot] = new ArrayList<SoundClip>();
			}
			soundStops[slot].addAll(endedSounds);
			endedSounds.clear();
		}
	}

	public final synchronized void addStartedSound(SoundClip clip) {
		// Inactive or already-paused clips are ignored; the paused flag is set even when not
		// recording, so a clip is taken once.
		if ( !clip.active || clip.paused ) {
			return;
		}
		
		clip.paused = true;
		if ( recording && !paused ) {
			startedSounds.add(clip);
			// The recording keeps the clip's samples for replay.
			clip.onStart();
			registerSound(null);
		}
	}
	
	public final synchronized void queueSoundPlay(SoundClip clip) {
		// recording is checked first, so the per-slot arrays are read only after startRecording
		// has allocated them.
		if ( recording && !paused && currentFrame >= 0 && currentFrame < soundLayers.length ) {
			if ( soundPlays[currentFrame] == null ) {
				soundPlays[currentFrame] = new ArrayList<SoundClip>();
			}
			soundPlays[currentFrame].add(clip);
		}
	}
	
	public final synchronized void queueSoundStop(SoundClip clip) {
		if ( recording && !paused && currentFrame >= 0 && currentFrame < soundLayers.length ) {
			if ( soundUpdates[currentFrame] == null ) {
				soundUpdates[currentFrame] = new ArrayList<SoundClip>();
			}
			soundUpdates[currentFrame].add(clip);
		}
	}
	
	public final synchronized void addSoundStep(SoundClip clip) {
		// The clip's volume is always stored in soundSteps, which needs resetSoundState first;
		// while recording it is also stored per slot, and replay applies it with setVolume.
		trackSoundStep(clip);
		if ( recording && !paused ) {
			if ( currentFrame >= 0 && currentFrame < deferredSteps.length ) {
				if ( deferredSteps[currentFrame] == null ) {
					deferredSteps[currentFrame] = new ArrayList<ValueEntry>();
				}
				deferredSteps[currentFrame].add(new ValueEntry(clip.getVolume(), clip));
			}
		}
	}
	
	public final synchronized void endSound(SoundClip clip) {
		// activeSounds must already exist through resetSoundState, even when not recording.
		activeSounds.remove(clip);
		
		if ( recording && !paused ) {
			endedSounds.add(clip);
		}
	}
	
	public final synchronized void registerSound(SoundClip clip) {
		if ( clip != null && clip.active ) {
			activeSounds.add(clip);
		}
	}

	private synchronized void trackSoundStep(SoundClip clip) {
		if ( clip != null ) {
			soundSteps.add(new ValueEntry(clip.getVolume(), clip));
		}
	}
	
	
	/**
	 * Must run before endSound, before registerSound with an active clip and before addSoundStep
	 * with a clip.
	 */
	public final synchronized void resetSoundState() {
		activeSounds = new HashSet<SoundClip>();
		soundSteps = new HashSet<ValueEntry>();
	}
	
	public final void setCancelled(boolean c) {
		cancelled = c;
	}
	
	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Runs at garbage collection: it quits the handler thread and posts the pending increment and
	 * decrement tasks again through the application's other posting methods.
	 */
	@Override
    protected void finalize() {
		handlerThread.quit();
		TalkingFriendsApplication.getInstance().postToUiDeferred(incrementPending);
		TalkingFriendsApplication.getInstance().postToUiAfter(decrementPending);
	}

	public final synchronized void resume() {
		// Adds the time since pauseStart to pausedDuration, counting a pause begun before
		// startTime from startTime; with startTime 5,000, pauseStart 3,000 and resume at 8,000, it
		// adds 3,000.
		if ( paused ) {
			paused = false;
			resumeTime = System.currentTimeMillis();
			if ( pauseStart < startTime ) {
				pauseStart = startTime;
			}
			pausedDuration += resumeTime - pauseStart;

			if (recording && currentFrame < 0) {
			}
		}
	}

	/**
	 * Pauses the recording clock while a dialog is shown; resume continues it.
	 */
	public final synchronized void onDialogShown(Activity activity) {
		// Repeat calls keep the first pauseStart.
		if ( !paused ) {
			paused = true;
			pauseStart = System.currentTimeMillis();
		}
	}

	/**
	 * Starts recording into output: allocates the slots, opens the sink and starts the countdown
	 * timer, returning once the timer runs. A recording already running goes on.
	 */
	@SuppressWarnings("unchecked")
	public final synchronized void startRecording(File output) {
		if ( recording ) {
			return;
		}
		// 450 + 300 = 750 slots by default.
		int n = maxSlots + frameWindow;
		frames = new FrameLoader[n];
		frameLayers = new List[n];
		soundLayers = new List[n];
		soundUpdates = new List[n];
		soundPlays = new List[n];
		soundStops = new List[n];
		frameTimestamps = new Set[n];
		deferredSteps = new List[n];
		renderers = new ActivityHolder[n];
		startedSounds = new ArrayList<SoundClip>();
		endedSounds = new ArrayList<SoundClip>();
		pendingFrameLists = new LinkedList<List<FrameLoader>>();
		outputFile = output;
		sink = new FrameSink(this, openOutputStore());
		currentFrame = 0;
		extraFrames = 0;
		lastFrame = null;
		lastKeyFrame = 0;
		keyFrameIndex = 0;
		paused = false;
		pausedDuration = 0;
		startTime = System.currentTimeMillis();
		// Long.MAX_VALUE means not yet stopped.
		stopTime = Long.MAX_VALUE;
		// Stays -1 until updateFrame stores the first background.
		firstFrameIndex = -1;
		playbackEnabled = false;
		recording = true;
		timer = new TimerThread();
		timer.recorder = this;
		// The timer starts inside its own monitor, so its notify cannot run until wait releases
		// that monitor, and the wait cannot miss it.
		synchronized (timer) {
			timer.start();
			try {
				timer.wait();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Builds a new OutputStore for outputFile on each call, so outputFile must be set first.
	 */
	public final OutputStore openOutputStore() {
        return new OutputStore(outputFile.getAbsolutePath());
    }

	public final OutputStore getOutput() {
		return openOutputStore();
	}

	private synchronized void releaseResources() {
		// Stops Core from listening only if the audio thread exists and reports running.
		if (GameEngine.getInstance().audioThread != null) {
			GameEngine.getInstance();
			if (GameEngine.getInstance().audioThread.running) {
				Core.getInstance().stopListening();
			}
		}
	}
	
	/**
	 * Returns false when a stop is already running on this thread or nothing is recording, and
	 * true after a full stop.
	 */
	public final synchronized boolean stopRecording(boolean deferred) {
		if (reentryDepth != 0) {
			return false;
		}
		reentryDepth++;
		boolean rv = doStopRecording(deferred);
		reentryDepth--;
		return rv;
	}

	private boolean doStopRecording(boolean deferred) {
		if ( !recording ) {
			return false;
		}
		
		// Keeps a stop time that TimerThread has already set.
		if ( stopTime == Long.MAX_VALUE ) {
			stopTime = System.currentTimeMillis();
		}
		
		// An immediate stop cancels the sink; a deferred stop keeps it open.
		if ( !deferred ) {
			sink.cancel();
		}
		
		if (deferred) {
            // XXX: check for arm
			boolean isArm = JFFMPEG.getCPUFamily() == 1 && (JFFMPEG.getCPUFeatures() & 1) == 1;
			// On CPUs that fail that check, flushRequested is set and dispatchReady is signalled
			// under dispatchLock.
			if ( !isArm) {
				dispatchLock.lock();
				try {
					flushRequested = true;
					dispatchReady.signal();
				}
				finally {
					dispatchLock.unlock();
				}
			}
			GameEngine.getInstance().mainHandler.post(new ShowViewTask(this));
		}
		
		// The timer thread returns at its next check of stopRequested.
		synchronized (timer) {
			timer.requestStop();
		}

		// resume folds any open pause into pausedDuration before recording is turned off.
		resume();
		recording = false;
		releaseResources();

        GameEngine.getInstance();
		String paddingName = MainProxy.getPaddingName();
		// With a padding name, up to 30 slots after currentFrame get an idle frame and an empty
		// layer list, stopping at the array end; with currentFrame 740 of 750, slots 741 to 749
		// are padded.
		if ( paddingName != null ) {
			// pad the video with idle frames
			sink.markEnd(currentFrame);
			for ( int i = 1; i < 31; i++ ) {
				if ( currentFrame+i >= frames.length || currentFrame+i < 0 ) {
					break;
				}
				
				if (TalkingFriendsApplication.getInstance().enabled) {
					frames[currentFrame+i] = new FrameLoader(paddingName, 0);
				}
				else {
					frames[currentFrame+i] = new FrameLoader(MainProxy.getPaddingPath());
				}
			
				frameLayers[currentFrame+i] = new ArrayList<FrameLoader>();  // initialize this so it won't be filled with other layers
				sink.addFrame(currentFrame+i);
			}
		}

		sink.finish();
		fillGaps();
		
		// Duration bucket in 5-second steps of 50 slots: currentFrame 173 gives 3*5 and 4*5,
		// logged as "15-20".
		Analytics.logEvent("VideoRecording", "duration", String.format(Locale.US, "%d-%d", currentFrame/50*5, (currentFrame/50+1)*5));
		playbackEnabled = true;
		
		return true;
	}

	private void fillGaps() {
        GameEngine.getInstance();
        Set<Long> timestamps = new HashSet<Long>();

		// Clamps currentFrame to the array length, then fills each empty slot from the one before
		// it.
		if ( currentFrame > frames.length ) {
			currentFrame = frames.length;
		}
		
		// Does nothing when firstFrameIndex is -1; with 3, slots 0 to 2 share slot 3's frame and
		// the same layer list object.
		for ( int i = firstFrameIndex-1; i >= 0; --i ) {
			frames[i] = frames[firstFrameIndex];
			frameLayers[i] = frameLayers[firstFrameIndex];
		}
		
		for ( int i = 1; i < currentFrame; ++i ) {
			if ( frames[i] == null ) {
				frames[i] = frames[i-1];
			}

			List<FrameLoader> layer = frameLayers[i];
			List<FrameLoader> prevLayer = frameLayers[i-1];
			if ( layer != null && prevLayer != null ) {
				List<FrameLoader> prependLayers = new LinkedList<FrameLoader>();
				for ( FrameLoader l : prevLayer ) {
					if ( l.flipped ) {
						prependLayers.add(l);
					}
				}
				
				if ( prependLayers.size() != 0 ) {
					int n = 0;
					for ( FrameLoader l : layer ) {
						n += l.flipped ? 1 : 0;
					}
				
					// The previous slot's flipped layers are prepended, in a new list, only when
					// this slot has no flipped layer of its own.
					if ( n <= 0 ) {
						List<FrameLoader> newLayer = new ArrayList<FrameLoader>(prependLayers);
						newLayer.addAll(layer);
						frameLayers[i] = newLayer;
					}
				}
			}
			else {
				List<FrameLoader> emptyLayer = new ArrayList<FrameLoader>();
				frameLayers[i] = emptyLayer;

				// When slot 0 has no layers, it also gets an empty list.
				if ( prevLayer == null && i == 1 ) {
					frameLayers[i-1] = new ArrayList<FrameLoader>();
				}
				else {
					for ( FrameLoader l : prevLayer ) {
						// Ids from a slot's frameTimestamps are added after that slot is rebuilt,
						// so they filter only later slots.
						if ( !timestamps.contains(l.timestamp) ) {
							emptyLayer.add(l);
						}
					}
					if ( frameTimestamps[i] != null ) {
						timestamps.addAll(frameTimestamps[i]);
					}
				}
			}
		}
	}

	public final synchronized void play(final AnimationPlayer player) {
		if ( !playbackEnabled ) {
			return;
		}

		// If pendingCount is above zero, the task waits in playbackTask until PendingDecrementTask
		// calls notifyFinished.
		playbackTask = new AnimationPlaybackTask(this, player);
		playbackTask.setAnimationPriority(90);
		playbackTask.animName = "playback";
        notifyFinished();
	}
	
	// dispatches the pending playback task once pendingCount has dropped to zero
	final synchronized void notifyFinished() {
		if ( pendingCount > 0 || playbackTask == null ) {
			return;
		}

        GameEngine.getInstance().playbackLooper.getEngine().sendMessage(GameEngine.getInstance().playbackLooper.getEngine().obtainMessage(0, playbackTask));
		// Cleared after sending, so each task is sent once.
		playbackTask = null;
	}
	
	public final void stop(final AnimationPlayer player) {
		synchronized (this) {
			// Drops any playback task not yet sent before the idle task goes to the playback
			// engine and the player is finished on its UI thread.
			playbackTask = null;
		}

		AnimationThread idleTask = new PlaybackIdleTask(this);
		idleTask.setAnimationPriority(90);
		idleTask.animName = "playback";
        GameEngine.getInstance().playbackLooper.getEngine().sendMessage(GameEngine.getInstance().playbackLooper.getEngine().obtainMessage(0, idleTask));
		player.runOnUiThread(new FinishActivityTask(this, player));
	}

	public final List<FrameLoader> getStartFrames() {
		// The background of slot 0 followed by its layers; the arrays must have been allocated by
		// a recording.
		List<FrameLoader> f = new LinkedList<FrameLoader>();
		f.add(frames[0]);
		if ( frameLayers[0] != null ) {
			f.addAll(frameLayers[0]);
		}
		return f;
	}
	
	public final List<FrameLoader> getPauseFrames() {
		List<FrameLoader> f = new LinkedList<FrameLoader>();
	
		// Walks back from currentFrame, or 0 when it is negative, to the nearest slot with a
		// background; returns an empty list if none has one.
		int i = currentFrame < 0 ? 0 : currentFrame;
		for ( ; i >= 0; --i ) {
			if ( frames[i] != null ) {
				f.add(frames[i]);
				if ( frameLayers[i] != null ) {
					f.addAll(frameLayers[i]);
				}
				break;
			}
		}
		return f;
	}

	public final boolean isRecording() {
		return recording;
	}
	
	public final synchronized void startSoundPlayback(Activity a) {
		// The task's finally block calls startSoundTask once replay ends.
		AnimationThread task = new SoundPlaybackTask(this, a);
		task.setAnimationPriority(90);
		task.animName = "soundPlayback";
        GameEngine.getInstance().playbackLooper.getEngine().sendMessage(GameEngine.getInstance().playbackLooper.getEngine().obtainMessage(0, task));
	}
	
	public final void startSoundTask() {
		AnimationThread task = new IdleTask(this);
		task.setAnimationPriority(90);
		task.animName = "soundPlayback";
        GameEngine.getInstance().playbackLooper.getEngine().sendMessage(GameEngine.getInstance().playbackLooper.getEngine().obtainMessage(0, task));
	}

	public final synchronized void markFrameTimestamp(AnimationSequence f) {
		// The sequence is marked finished even when not recording; while recording, its id is
		// filed under its next slot, or under currentFrame when unmarked, for slots below
		// frameSlots.
		f.finished = true;
		if ( !recording ) {
			return;
		}
		int idx = f.mark == -1 ? currentFrame : f.mark;
		if ( idx >= 0 && idx < frameSlots ) {
			Set<Long> timestamps = frameTimestamps[idx];
			if ( timestamps == null ) {
				timestamps = new HashSet<Long>();
				frameTimestamps[idx] = timestamps;
			}
			timestamps.add(f.id);
		}
	}
}
