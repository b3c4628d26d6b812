/*
 * Counterpart of AddListenerTask for onStopTasks: the task is stored and is also run at once when
 * startCount is zero.
 */
package com.ixtenix.talkingfriends;

final class AddPendingTask implements Runnable {
    final MainProxy proxy;
    final Runnable task;

    AddPendingTask(MainProxy mainProxy, Runnable runnable) {
        this.proxy = mainProxy;
        this.task = runnable;
    }

    @Override
    public final void run() {
        this.proxy.onStopTasks.add(this.task);
        if (this.proxy.startCount == 0) {
            this.task.run();
        }
    }
}
