package pl.weldevo.pianos.logging;

import android.app.Activity;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Logs errors of the game: uncaught ones once installed, and those handed to the error consumers
 * of Rx subscriptions.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    /**
     * Logs an uncaught exception with the activity's name, then hands it on to the handler that
     * was set before, so the crash still ends the process as usual.
     */
    public static void install(Activity activity) {
        final String name = activity.getClass().getSimpleName();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof Handler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Handler(name, previous));
    }

    /**
     * An error consumer that logs the error after the given prefix, e.g. "MidiRecorder.startRecording: ".
     */
    public static Consumer<Throwable> errorHandler(final String prefix) {
        return error -> Timber.e(error, prefix + error);
    }

    private static final class Handler implements Thread.UncaughtExceptionHandler {
        private final String name;
        private final Thread.UncaughtExceptionHandler previous;

        Handler(String name, Thread.UncaughtExceptionHandler previous) {
            this.name = name;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            Timber.e(error, "%s: uncaught in %s", name, thread.getName());
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }
}
