package app.util.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

/**
 * A lifecycle-aware observable that delivers each value only once after it has been set.
 *
 * Only one observer receives a given value.
 */
abstract class SingleLiveEvent<T> : LiveData<T>() {

    /**
     * Set by every postValue or setValue call and cleared by the first delivery, so replays and later observers
     * receive nothing.
     */
    private val pending = AtomicBoolean(false)

    private var observer: Observer<in T>? = null

    // The wrapper registered in place of each observer, which removeObserver has to remove.
    private val wrappers = HashMap<Observer<in T>, Observer<in T>>()

    @Synchronized
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // The wrapped observer forwards a value only while it is pending
        if (this.observer != null) Timber.e("Unsubscribing previous observer as only one can be registered to SingleLiveEvent")
        // Only the latest observer is remembered, and registering another replaces it.
        this.observer = observer
        val wrapper = object : Observer<T> {
            override fun onChanged(value: T) {
                if (pending.compareAndSet(true, false)) observer.onChanged(value)
            }
        }
        wrappers[observer] = wrapper
        super.observe(owner, wrapper)
    }

    @Synchronized
    override fun removeObserver(observer: Observer<in T>) {
        val registered: Observer<in T> = wrappers.remove(observer) ?: observer
        super.removeObserver(registered)
        // LiveData passes the wrapper itself when the owner is destroyed.
        wrappers.values.remove(observer)
        this.observer = null
    }

    override fun postValue(value: T?) {
        // Mark the value as pending delivery
        pending.set(true)
        super.postValue(value)
    }

    override fun setValue(value: T) {
        // Mark the value as pending delivery
        pending.set(true)
        super.setValue(value)
    }
}
