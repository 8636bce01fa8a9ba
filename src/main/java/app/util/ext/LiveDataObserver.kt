package app.util.ext

import androidx.lifecycle.Observer

/**
 * Adapts a Kotlin lambda to Observer, so callers need not declare an object.
 */
internal class LiveDataObserver<T>(
    private val callback: (T) -> Unit
) : Observer<T> {
    override fun onChanged(value: T) {
        callback.invoke(value)
    }
}
