package ai.pelvovik.utils;

import ai.pelvovik.code.WorkerPool;

import androidx.annotation.Keep;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 用于管理IExecutorManager的具体实现
 */
@Keep
public final class ExecutorManager {
    /**
     * Holds no state of its own. Every call delegates to EXECUTOR_INSTANCE.
     */
    public static final ExecutorManager INSTANCE = new ExecutorManager();

    /**
     * Created during class initialization and never replaced, so every caller in the process
     * shares one implementation.
     */
    private static final IExecutorManager EXECUTOR_INSTANCE = new WorkerPool();

    private ExecutorManager() {

    }

    /**
     * 获取线程池
     *
     * @return IExecutorManager
     */
    public final IExecutorManager getInstance() {
        // Returns the same object on every call.
        return EXECUTOR_INSTANCE;
    }

    /**
     * 便捷调用IExecutorManager.execute
     *
     * @param command Runnable
     */
    public final void execute(Runnable command) {
        // Same as getInstance().execute(command).
        EXECUTOR_INSTANCE.execute(command);
    }

    /**
     * 用于管理和外部提供可控的线程池
     *
     */
    @Keep
    public interface IExecutorManager {

        /**
         * 获取一个ScheduledExecutorService
         *
         * @return ScheduledExecutorService
         */
        ScheduledExecutorService getPool();

        /**
         * 延迟执行
         *
         * @param runnable     任务
         * @param delay        延期
         * @param timeUnit     延期单位
         * @return ScheduledFuture
         */
        ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit timeUnit);

        /**
         * 执行任务
         *
         * @param runnable task
         */
        void execute(Runnable runnable);

        /**
         * 提交Callable任务
         *
         * @param callable
         * @param delay
         * @param timeUnit
         * @param <V>
         * @return
         */
        <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit timeUnit);

        /**
         * 以一个固定的频率重复执行
         *
         * @param command      任务
         * @param initialDelay 延时
         * @param period       在多个个时间单位之后再次执行
         * @param unit         时间单位
         * @return
         */
        ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit);

        /**
         * @param command      runable任务
         * @param initialDelay 延时
         * @param delay        在上一个任务完成后
         * @param unit         时间单位
         * @return
         */
        ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit);



    }
}
