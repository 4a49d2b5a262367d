package com.wellaren.util;

import android.os.AsyncTask;

/**
 * A background load whose hooks run through an AsyncTask, one task after another. Subclasses
 * override the hooks without calling super, so the status is kept here.
 */
public abstract class AsyncLoadTask {
    public enum Status { PENDING, RUNNING, FINISHED }

    /**
     * Kept outside the hooks, so overriding them without super cannot lose it.
     */
    public Status status = Status.PENDING;

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground();

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }

    public final void execute(Void... params) {
        // RUNNING before the task is queued, so a check right after execute sees it. Each call
        // makes a new Runner; nothing here stops a second run.
        status = Status.RUNNING;
        new Runner().execute(params);
    }

    private final class Runner extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            AsyncLoadTask.this.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... params) {
            return AsyncLoadTask.this.doInBackground();
        }

        @Override
        protected void onPostExecute(Object result) {
            // FINISHED before the hook, so a hook that checks status or starts a new load sees
            // this one done.
            status = AsyncLoadTask.Status.FINISHED;
            AsyncLoadTask.this.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // Cancel also ends as FINISHED; PENDING never comes back.
            status = AsyncLoadTask.Status.FINISHED;
            AsyncLoadTask.this.onCancelled();
        }
    }
}
