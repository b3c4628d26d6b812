/*
 * Adds a task to the proxy's onStartTasks and, when startCount is above zero, runs it at once, so
 * a task added while the proxy is started does not wait for the next start.
 */
package com.ixtenix.talkingfriends;

final class AddListenerTask implements Runnable {
    final MainProxy proxy;
    final Runnable task;

    AddListenerTask(MainProxy mainProxy, Runnable runnable) {
        this.proxy = mainProxy;
        this.task = runnable;
    }

    @Override
    public final void run() {
        this.proxy.onStartTasks.add(this.task);
        if (this.proxy.startCount > 0) {
            this.task.run();
        }
    }
}
