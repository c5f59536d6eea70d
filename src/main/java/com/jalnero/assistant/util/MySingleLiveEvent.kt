package com.jalnero.assistant.util

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData for one-off results: each value set is delivered once, to one observer, and is not
 * replayed to an observer that registers later.
 */
open class MySingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // All observers share one flag. The first to see a value clears it, so any other observer
        // misses that value.
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    @MainThread
    override fun setValue(t: T?) {
        // Set before super.setValue so the dispatch it starts finds the flag true.
        pending.set(true)
        super.setValue(t)
    }
}

/**
 * MutableLiveData that starts with a value.
 */
class MyMutableLiveData<T>(value: T) : MutableLiveData<T>(value)
