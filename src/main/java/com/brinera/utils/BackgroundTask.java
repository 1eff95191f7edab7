package com.brinera.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AsyncTask-like task: onPreExecute runs on the calling (main) thread, doInBackground on a worker
 * thread, then onPostExecute with its result on the main thread, unless cancel() came first.
 */
public abstract class BackgroundTask<T> {

    private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final ExecutorService POOL_EXECUTOR = Executors.newCachedThreadPool();

    protected Context context;
    private volatile boolean running;
    private volatile boolean cancelled;

    public BackgroundTask(Context context) {
        this.context = context;
    }

    protected void onPreExecute() {
    }

    protected abstract T doInBackground();

    protected void onPostExecute(T result) {
    }

    /**
     * Runs the task after the ones started earlier with execute, one at a time.
     */
    public void execute() {
        executeOn(SERIAL_EXECUTOR);
    }

    /**
     * Runs the task at once, beside any other.
     */
    public void executeInParallel() {
        executeOn(POOL_EXECUTOR);
    }

    /**
     * onPostExecute will not run. Called from onPreExecute, the work is not started at all.
     */
    public void cancel() {
        cancelled = true;
        running = false;
    }

    /**
     * True from the start of onPreExecute until onPostExecute or cancel.
     */
    public boolean isRunning() {
        return running;
    }

    private void executeOn(ExecutorService executor) {
        running = true;
        cancelled = false;
        onPreExecute();
        if (cancelled)
            return;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            T result = doInBackground();
            mainHandler.post(() -> {
                if (cancelled)
                    return;
                running = false;
                onPostExecute(result);
            });
        });
    }
}
