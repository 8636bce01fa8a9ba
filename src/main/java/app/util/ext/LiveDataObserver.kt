package app.util.ext

import androidx.lifecycle.c0

/**
 * Adapts a Kotlin lambda to c0, so callers need not declare an object.
 */
internal class LiveDataObserver<T>(
    private val callback: (T) -> Unit
) : c0<T> {
    override fun a(value: T) {
        callback.invoke(value)
    }
}
