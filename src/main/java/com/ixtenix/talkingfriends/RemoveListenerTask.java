/*
 * Removes a task from the proxy's onStartTasks, reversing AddListenerTask without running the
 * task.
 */
package com.ixtenix.talkingfriends;

final class RemoveListenerTask implements Runnable {
    final MainProxy proxy;
    final Runnable task;

    RemoveListenerTask(MainProxy mainProxy, Runnable runnable) {
        this.proxy = mainProxy;
        this.task = runnable;
    }

    @Override
    public final void run() {
        this.proxy.onStartTasks.remove(this.task);
    }
}
