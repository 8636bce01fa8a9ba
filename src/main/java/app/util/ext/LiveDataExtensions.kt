package app.util.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.t

/**
 * Wraps the lambda in a new LiveDataObserver each call, so passing the same lambda twice registers
 * two distinct observers.
 */
fun <T> LiveData<T>.observe(lifecycleOwner: t, observer: (T) -> Unit) {
    this.g(lifecycleOwner, LiveDataObserver(observer))
}
