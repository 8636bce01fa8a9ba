/*
 * Lets LiveData be observed with a plain lambda, wrapped in a LiveDataObserver.
 */
package app.util.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner

fun <T> LiveData<T>.observe(lifecycleOwner: LifecycleOwner, observer: (T) -> Unit) {
    this.observe(lifecycleOwner, LiveDataObserver(observer))
}
