/*
 * Runs a Task's background step on a shared cached thread pool, then posts either the result or
 * the thrown error to the main looper. onPostExecute and onError therefore always run on the main
 * thread.
 */
package async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs one task's doInBackground on a worker thread, then its onPostExecute, or its onError when
 * doInBackground throws, on the main thread.
 */
public class AsyncRunner {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AsyncRunner");
        // Daemon threads don't keep the JVM alive on their own.
        thread.setDaemon(true);
        return thread;
    });

    public static <T> void execute(Task<T> task) {
        // The handler is bound to the main looper, not the caller's looper, so execute may be
        // called from any thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                T result = task.doInBackground();
                mainHandler.post(() -> task.onPostExecute(result));
            } catch (Throwable t) {
                mainHandler.post(() -> task.onError(t));
            }
        });
    }

    public abstract static class Task<T> {
        public abstract T doInBackground();

        public abstract void onPostExecute(T result);

        public void onError(Throwable t) {
            t.printStackTrace();
        }
    }
}
