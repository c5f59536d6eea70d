package com.jalnero.assistant.ext

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.util.MySingleLiveEvent

/**
 * One-off UI events. Events posted close together are delivered together as one list, in order,
 * and each list is delivered once.
 */
class LiveEvents<T> : MySingleLiveEvent<List<T>>() {

    private val queue = ArrayList<T>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun offer(events: List<T>) {
        // Locking is needed because offer may come from any thread, while dispatch runs only on
        // the main thread.
        synchronized(queue) { queue.addAll(events) }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On a background thread, events offered before the posted dispatch runs go out as one
            // list. For example, a then b yields [a, b], and the second dispatch finds nothing.
            dispatch()
        } else {
            mainHandler.post { dispatch() }
        }
    }

    private fun dispatch() {
        // The copy and clear happen under one lock, so no event is lost or sent twice.
        val batch = synchronized(queue) { ArrayList(queue).also { queue.clear() } }
        // An empty batch sets no value.
        if (batch.isNotEmpty()) {
            value = batch
        }
    }
}

fun <T> LiveEvents<T>.postEvents(vararg events: T) {
    offer(events.toList())
}

@JvmName("postEventsTo")
fun <T> postEvents(liveEvents: LiveEvents<T>, vararg events: T) {
    liveEvents.offer(events.toList())
}

/**
 * Both return the same instance, only narrowed in type.
 */
fun <T> MutableLiveData<T>.toLiveData(): LiveData<T> = this

fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> = this

/**
 * Changes the current value in place and sets it again, so observers are notified.
 */
fun <T> MutableLiveData<T>.mutate(block: T.() -> Unit) {
    // A null value does nothing, and block is not run.
    val current = value ?: return
    current.block()
    value = current
}

fun <T> LiveData<List<T>>.observeEvent(owner: LifecycleOwner, action: (T) -> Unit) {
    // A null list delivers nothing.
    observe(owner) { events -> events?.forEach(action) }
}

fun <T> LiveData<List<T>>.observeEvents(owner: LifecycleOwner, action: (T) -> Unit) {
    observeEvent(owner, action)
}
