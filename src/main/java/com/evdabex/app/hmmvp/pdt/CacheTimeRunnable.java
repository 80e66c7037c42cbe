/*
 * A runnable that tells the listener's activity to run its scheduled simulated progress for
 * cacheTime. It holds no state beyond the two constructor values.
 */
package com.evdabex.app.hmmvp.pdt;

/** On the main thread: the mod page shows the simulated progress for the server's cache time. */
class CacheTimeRunnable implements Runnable {
    private final DownloadTaskListener taskListener;
    private final int cacheTime;

    CacheTimeRunnable(DownloadTaskListener taskListener, int cacheTime) {
        this.taskListener = taskListener;
        this.cacheTime = cacheTime;
    }

    @Override
    public void run() {
        taskListener.confirm.activity.updateFakeProgressWithSchedule(cacheTime);
    }
}
