/*
 * Runs work on background threads and hands results back to the thread that asked, using Android
 * Handler and Looper. executeAsync wraps a Callable in CallbackTask, which runs on the given
 * Executor and then posts its result to a Handler on the caller's Looper. Pool threads come from
 * NamedThreadFactory, whose PriorityThread applies an Android thread priority from inside the new
 * thread before any work runs. HandlerExecutor turns Handler posts into an Executor, and
 * callWithTimeout blocks for a submitted task's result.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.core.util.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ExecutorUtils {

    private ExecutorUtils() {
    }

    /**
     * 创建一个单线程线程池
     *
     * @param name      线程名
     * @param priority  优先级
     * @param keepAlive 存活时间（毫秒）
     * @return 线程池对象
     */
    public static ThreadPoolExecutor createSingleThreadExecutor(@NonNull final String name, final int priority, @IntRange(from = 1) int keepAlive) {
        NamedThreadFactory factory = new NamedThreadFactory(name, priority);
        // With zero core threads, at most one worker and an unbounded queue, tasks wait in the
        // queue and run one at a time; the pool still starts a worker whenever none is alive.
        // Because core threads may time out, the worker ends after keepAlive idle milliseconds,
        // for example after 5000 ms with keepAlive 5000, and the next task starts a fresh thread
        // from the factory. keepAlive must be above zero, since allowCoreThreadTimeOut rejects a
        // zero keep-alive.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, keepAlive, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>(), factory);
        // 核心线程也可以销毁
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Handler Executor
     *
     * @param handler handler that will process execution
     * @return Executor
     */
    public static Executor handlerExecutor(@NonNull Handler handler) {
        return new HandlerExecutor(handler);
    }

    /**
     * 异步请求，成功回调
     *
     * @param executor executor
     * @param task     请求
     * @param callback 回调
     * @param <T>      类型
     */
    public static <T> void executeAsync(@NonNull Executor executor, @NonNull Callable<T> task, @NonNull Consumer<T> callback) {
        // The Handler is bound to the calling thread's Looper, so the callback runs back on that
        // thread, and the calling thread needs a Looper.
        executor.execute(new CallbackTask<>(new Handler(Looper.myLooper()), task, callback));
    }

    /**
     * 带超时的线程调用，超时抛出InterruptedException
     */
    public static <T> T callWithTimeout(@NonNull ExecutorService executorService, @NonNull Callable<T> task, @IntRange(from = 0) int timeout) throws InterruptedException {
        Future<T> future = executorService.submit(task);

        try {
            // Waits up to timeout ms; with 0 it returns only a result that is already finished.
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // A task's own exception comes out wrapped in RuntimeException, while a timeout is
            // rethrown as InterruptedException("timeout"), so callers see one checked exception
            // for both interruption and timeout.
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw e;
        } catch (TimeoutException e) {
            throw new InterruptedException("timeout");
        }
    }

    public static class HandlerExecutor implements Executor {

        private final Handler handler;

        public HandlerExecutor(@NonNull Handler handler) {
            this.handler = Preconditions.checkNotNull(handler);
        }

        @Override
        public void execute(@NonNull Runnable command) {
            // post returns false when the Handler's Looper is quitting, so the command would never
            // run; this becomes RejectedExecutionException, as Executor callers expect.
            if (!handler.post(Preconditions.checkNotNull(command))) {
                throw new RejectedExecutionException(handler + " is shutting down");
            }
        }
    }

    public static class CallbackTask<T> implements Runnable {

        @NonNull
        private Callable<T> task;
        @NonNull
        private Consumer<T> callback;
        @NonNull
        private Handler handler;

        public CallbackTask(@NonNull Handler handler, @NonNull Callable<T> task, @NonNull Consumer<T> callback) {
            this.task = task;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            T result = null;
            try {
                // If call throws, the exception is dropped and result stays null, so the callback
                // still runs and receives null.
                result = task.call();
            } catch (Exception e) {
            }
            final T value = result;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.accept(value);
                }
            });
        }
    }


    public static class NamedThreadFactory implements ThreadFactory {

        private String threadName;
        private int priority;

        public NamedThreadFactory(@NonNull String name, int priority) {
            threadName = name;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Every thread gets the same name, with no counter suffix.
            return new PriorityThread(runnable, threadName, priority);
        }

        public static class PriorityThread extends Thread {

            private final int priority;

            public PriorityThread(Runnable target, String name, int priority) {
                super(target, name);
                this.priority = priority;
            }

            @Override
            public void run() {
                // setThreadPriority acts on the calling thread, so it has to run here inside the
                // new thread, before the target, rather than in the constructor; the value is an
                // Android process priority, not a java.lang.Thread priority.
                android.os.Process.setThreadPriority(priority);
                super.run();
            }
        }
    }

}
