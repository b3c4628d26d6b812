/*
 * Queues tenth-of-a-second chunks of recorded audio between the AudioConsumer thread, which reads
 * the engine's shared recorder and puts chunks, and the AudioThread that takes them. The
 * constructor starts the consumer and then blocks until the engine has a recorder to start.
 * pendingCount, guarded by lock, gates capture: the consumer enqueues only while it is positive.
 * requestSlot's first request signals dataReady and, when the owner's state is 0, resets the sink
 * and the consumer's skip. finish ends both threads.
 */
package com.ixtenix.engine.audio;

import android.app.AlertDialog;
import android.media.AudioRecord;

import com.ixtenix.engine.GameEngine;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioBuffer {

    private static final String TAG = AudioBuffer.class.getName();

    public Lock lock = new ReentrantLock(true);
    
    /**
     * Awaited by the consumer until the engine's recorder exists; signalled by requestSlot.
     */
    Condition dataReady = lock.newCondition();
    private Condition spaceReady = lock.newCondition();
    
    private AudioThread owner;
    
    LinkedBlockingQueue<AudioChunk> chunks;
    private AudioConsumer consumer;
    public boolean stopped;

    /**
     * Integer.MIN_VALUE means requestSlot has never run, and releaseSlot leaves the count alone
     * until then.
     */
    int pendingCount = Integer.MIN_VALUE;

    /**
     * Samples per chunk, one tenth of the rate: 4410 at 44100.
     */
    final int chunkSize = TalkingFriendsApplication.sampleRate / 10;
    
    public AudioBuffer(AudioThread owner) {
    this.owner = owner;
    chunks = new LinkedBlockingQueue<AudioChunk>();
    consumer = new AudioConsumer(this);
    consumer.start();
    startRecording();
    }

    /**
     * Also used by AudioConsumer's restart path; recordCondition is awaited in a loop, so a
     * wake-up or swallowed interrupt before the recorder is set just waits again, and the start
     * runs after the lock is released.
     */
    static void startRecording() {
    GameEngine.getInstance().recordLock.lock();
    try {
    while (GameEngine.getInstance().audioRecord == null) {
            try {
                GameEngine.getInstance().recordCondition.await();
            }
            catch (InterruptedException ex) {
            }
        }
    } finally {
        GameEngine.getInstance().recordLock.unlock();
    }
    try {
        GameEngine.getInstance().audioRecord.startRecording();
    }
    catch (IllegalStateException ex) {
        // A recorder that cannot start shows the reboot dialog instead of throwing.
        showRebootDialog();
    }
    }

    public static void stopRecording() {
        // Stops only a recorder that is actively recording, so repeated calls do nothing.
        if (GameEngine.getInstance().audioRecord != null 
    && GameEngine.getInstance().audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
    GameEngine.getInstance().audioRecord.stop();
    }
    }

    final void releaseSlot() {
        lock.lock();
        try {
            if (pendingCount == Integer.MIN_VALUE) {
                return;
            }
            // Compares the value before decrementing: from 2 it leaves 1 and signals, from 0 it
            // leaves -1 and signals, and from a negative value it only decrements.
            if (pendingCount-- < 0) {
                return;
            }
            spaceReady.signal();
        }
        finally {
            lock.unlock();
        }
    }

    final void requestSlot() {
    lock.lock();
    try {
        if (pendingCount == Integer.MIN_VALUE) {
        pendingCount = 0;
        }
        // Only the first request acts; for example, from 1 the count becomes 2 and the method
        // returns.
        if (++pendingCount > 1) {
        return;
        }
        if (owner.state == 0) {
        owner.resumeSink();
        consumer.resetPending();
        }
        dataReady.signal();
    }
    finally {
        lock.unlock();
    }
    }

    final int size() {
    return chunks.size();
    }
    
    final short[] poll() {
    AudioChunk chunk = chunks.poll();
    return chunk == null ? null : chunk.samples;
    }
    
    final void clear() {
        chunks.clear();
    }
    
    final short[] take() {
    short[] data = null;
    try {
        AudioChunk chunk = chunks.take();
            data = chunk.samples;
    }
    catch (InterruptedException ex) {
    }
    return data;
    }

    public final void finish() {
    consumer.finished = true;
    stopped = true;
    try {
        // An empty chunk wakes up a blocked take()
        chunks.put(new AudioChunk(new short[0], 0L));
    }
    catch (InterruptedException ex) {
    }
    }
    
    public static void showRebootDialog() {
    final Lock dialogLock = new ReentrantLock();
    final Condition dialogClosed = dialogLock.newCondition();
    
    // The dialog takes its texts from the main activity and cannot be cancelled; the click
    // listener and the wait thread share one lock and condition.
    AlertDialog.Builder dialog = new AlertDialog.Builder(TalkingFriendsApplication.getMainActivity());
    dialog.setTitle(TalkingFriendsApplication.getMainActivity()
        .getResources().getString(R.string.audio_reboot_title));
    dialog.setMessage(TalkingFriendsApplication.getMainActivity()
        .getResources().getString(R.string.audio_reboot));
    dialog.setCancelable(false);
    dialog.setPositiveButton(
    TalkingFriendsApplication.getMainActivity().getResources().getString(R.string.audio_reboot_button), 
    new RebootClickListener(dialogLock, dialogClosed));
    
    dialogLock.lock();
    try {
    TalkingFriendsApplication.getMainActivity().runOnUiThread
    (new ShowDialogRunnable(dialog));
    
    new RebootWaitThread(dialogLock, dialogClosed).start();
    } finally {
    dialogLock.unlock();
    }
    }
    
}
