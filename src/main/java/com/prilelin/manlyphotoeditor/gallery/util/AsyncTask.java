package com.prilelin.manlyphotoeditor.gallery.util;

import java.util.concurrent.Executor;

/**
 * The app's AsyncTask: the platform one plus a shared executor for plain Runnables.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

    /** Shared background pool (the platform thread pool). */
    public static final Executor EXECUTOR = THREAD_POOL_EXECUTOR;
}
