package logging.core

import timber.log.Timber

/**
 * The core's log, written through Timber.
 */
object Logger {

    fun debug(message: String) {
        Timber.d(message)
    }

    fun error(throwable: Throwable) {
        Timber.e(throwable)
    }
}
