/*
 * Runs Callable work on a shared three-thread scheduled pool and hands each result to a callback
 * on the handler's thread, either at once or after a delay. One lazily created instance owns both
 * the pool and the handler.
 */
package com.order.pad.payment.thread;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppThreadPool {

    public static final AppThreadPool getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The holder class loads only on the first getInstance call, so the instance is built then,
     * once, under the class-loading lock.
     */
    private static class LazyHolder {
        private static final AppThreadPool INSTANCE = new AppThreadPool();
    }


    private AppThreadPool() {
    }

    private final ScheduledThreadPoolExecutor threadPool = new ScheduledThreadPoolExecutor(3);
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so the first
     * getInstance call must run on a thread with a Looper, normally the main one, or construction
     * throws.
     */
    private final Handler mainThreadHandler = new Handler();

    public void postTask(final Callable callable, final FinishInMainThreadCallback callback) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = callable.call();
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFinish(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the callback is never called; ScheduledThreadPoolExecutor runs
                    // execute'd tasks as futures, so the rethrown exception is kept in a future
                    // nobody reads.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Same as the immediate variant, but the work starts after delay milliseconds and a failure is
     * only printed.
     */
    public void postTask(final Callable callable, long delay, final FinishInMainThreadCallback callback) {
        threadPool.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = callable.call();
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFinish(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }


    public interface FinishInMainThreadCallback<T> {
        void onFinish(T result);
    }


}
