// Stand-in for Play services' Task, as ML Kit and HMS ML hand it back: the work runs on a background
// thread, and its listeners hear the result on the main thread (also when added after it finished).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Task<T> {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /**
     * Play services' Task is abstract and takes no work. This one starts the callable on a single
     * thread shared by all tasks, so tasks run one after another.
     */
    public Task(Callable<T> work) {
        WORKER.execute(() -> {
            T value = null;
            Exception error = null;
            try {
                value = work.call();
            } catch (Exception e) {
                error = e;
            }
            synchronized (this) {
                result = value;
                exception = error;
                complete = true;
                waiting.forEach(this::post);
                waiting.clear();
            }
        });
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return whenComplete(() -> {
            if (exception == null) listener.onSuccess(result);
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(() -> {
            if (exception != null) listener.onFailure(exception);
        });
    }

    private synchronized Task<T> whenComplete(Runnable runnable) {
        if (complete) post(runnable);
        else waiting.add(runnable);
        return this;
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
