package app.util.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.c0
import androidx.lifecycle.t
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that delivers each value only once after it has been set.
 *
 * Only one observer receives a given value.
 */
abstract class SingleLiveEvent<T> : LiveData<T>() {

    /**
     * Set by every k or m call and cleared by the first delivery, so replays and later observers
     * receive nothing.
     */
    private val pending = AtomicBoolean(false)

    private var observer: c0<in T>? = null

    @Synchronized
    override fun g(owner: t, observer: c0<in T>) {
        // The wrapped observer forwards a value only while it is pending
        if (this.observer != null) j.a.a.e("Unsubscribing previous observer as only one can be registered to SingleLiveEvent")
        // Only the latest observer is remembered, and registering another replaces it.
        this.observer = observer
        super.g(owner, object : c0<T> {
            override fun a(value: T) {
                if (pending.compareAndSet(true, false)) observer.a(value)
            }
        })
    }

    @Synchronized
    override fun l(observer: c0<in T>) {
        super.l(observer)
        this.observer = null
    }

    override fun k(value: T?) {
        // Mark the value as pending delivery
        pending.set(true)
        super.k(value)
    }

    override fun m(value: T) {
        // Mark the value as pending delivery
        pending.set(true)
        super.m(value)
    }
}
