/*
 * Implements ExecutorManager's executor contract with one four-thread scheduled pool, so
 * immediate, delayed and periodic SDK work all share the same threads. Every method forwards its
 * arguments to the pool unchanged.
 */
package ai.pelvovik.code;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ai.pelvovik.utils.ExecutorManager;

/** The SDK's worker pool: four threads, also for delayed and repeated work. */
public final class WorkerPool implements ExecutorManager.IExecutorManager {
    /**
     * The core size is fixed at four, so at most four tasks run at once and the rest wait in the
     * queue.
     */
    private final ScheduledExecutorService pool = new ScheduledThreadPoolExecutor(4);

    @Override
    public ScheduledExecutorService getPool() {
        return pool;
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        return pool.schedule(runnable, delay, timeUnit);
    }

    @Override
    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit timeUnit) {
        return pool.schedule(callable, delay, timeUnit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        // Periods count from each run's start. A run longer than the period delays the next run
        // rather than overlapping it, and an exception stops all later runs.
        return pool.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        // The delay counts from the end of each run, so a slow run pushes every later one back.
        return pool.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }
}
