/*
 * Receives animation threads as message payloads and decides whether each one replaces the running
 * animation, cancelling the old one and starting the new one. Other threads use isCurrent to
 * check, resumeCurrent to wake, and clearCurrent to release the current animation. Every method
 * that touches the current reference synchronizes on the handler, so that reference changes
 * atomically.
 */
package com.ixtenix.engine;

import android.os.Handler;
import android.os.Message;

import com.ixtenix.engine.frames.AnimationSequence;
import com.ixtenix.engine.frames.AnimationThread;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

public class EngineMessageHandler extends Handler
{
  private static final String TAG = EngineMessageHandler.class.getName();
  AnimationThread current;
  private AnimationThread pending;

  @Override
  public synchronized void handleMessage(Message message)
  {
    AnimationThread animation = (AnimationThread)message.obj;
    
	// Null payloads, such as the one postEmptyMessage sends, are ignored. A re-post of the
	// animation that is already running is also ignored.
	if ((animation == null) || (this.current == animation)) {
		return;
	}
	// The animation is bound to this handler even if it is rejected below, because drawFrame
	// checks isCurrent through this field.
	animation.engine = this;
	if (this.pending != null)
	{
		// While a pending animation is set, only priorities above 10 get through. If the pending
		// one is not the current one, it is cleared and this message is dropped.
		if (animation.getAnimationPriority() <= 10)
			return;
		if (this.pending != this.current) {
			this.pending = null;
			return;
		}
	}
	if (this.current != null) {
		// A running animation with higher priority is not replaced
		if (this.current.getAnimationPriority() > animation.getAnimationPriority()) {
			// The rejected animation is notified, so a thread waiting on its monitor can go on.
			synchronized (animation) {
				animation.notify();
				return;
			} 
		}
		// An equal priority also wins. For example, if current is 5 and the new one is 5, the old
		// one is cancelled.
		this.current.cancel();
		animation.stopChildren(this.current);
	} 
	this.current = animation;
	animation.attach();
	if (TalkingFriendsApplication.isDebug())
		animation.setName(animation.getClass().getSimpleName()); 
	animation.start();
  }

  public final synchronized void clearCurrent(AnimationThread animation)
  {
    if (this.current != animation) {
      return;
    }
    if (!(animation instanceof AnimationSequence)) {
      this.current = null;
      return;
    }
    // Sequences are not cleared at once. Their priority drops to the minimum so that any new
    // message replaces them, and the clearing is handed to the main thread.
    this.current.setAnimationPriority(Integer.MIN_VALUE);
    AnimationThread ending = this.current;
    GameEngine.getInstance().mainHandler.post(new ClearCurrentRunnable(this, ending));
  }

  /**
   * Wakes the threads waiting on the current animation, so it goes on after a check.
   */
  public final synchronized void resumeCurrent()
  {
    if (this.current != null) {
      synchronized (this.current) {
        this.current.notifyAll();
      }
    }
  }

  public final synchronized boolean isCurrent(AnimationThread animation)
  {
    return animation == this.current;
  }

  protected final void postEmptyMessage(AnimationSequence sequence)
  {
    // The message has what 0 and a null obj, so handleMessage returns at once for it.
    Message message = obtainMessage(0, null);
    sendMessage(message);
  }
}
