/*
 * Removes a task from the proxy's onStopTasks, reversing AddPendingTask; the task itself is not
 * run.
 */
package com.ixtenix.talkingfriends;

final class RemoveRunnableTask implements Runnable {
    final MainProxy proxy;
    final Runnable task;

    RemoveRunnableTask(MainProxy proxy, Runnable runnable) {
        this.proxy = proxy;
        this.task = runnable;
    }

    @Override
    public final void run() {
        this.proxy.onStopTasks.remove(this.task);
    }
}
