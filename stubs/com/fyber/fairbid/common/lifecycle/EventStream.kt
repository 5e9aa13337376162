// Stand-in for the ad SDK's event stream: keeps its events and replays them to each new listener.
package com.fyber.fairbid.common.lifecycle

import com.fyber.fairbid.common.concurrency.SettableFuture
import java.util.concurrent.Executor

class EventStream<T> {

    fun interface EventListener<T> {
        fun onEvent(event: T)
    }

    val firstEventFuture: SettableFuture<T> = SettableFuture.create()
    private val events = ArrayList<T>()
    private val listeners = ArrayList<Pair<EventListener<T>, Executor>>()

    fun sendEvent(event: T) {
        val targets = synchronized(this) {
            events.add(event)
            ArrayList(listeners)
        }
        firstEventFuture.set(event)
        for ((listener, executor) in targets) {
            executor.execute { listener.onEvent(event) }
        }
    }

    fun addListener(listener: EventListener<T>, executor: Executor) {
        val past = synchronized(this) {
            listeners.add(listener to executor)
            ArrayList(events)
        }
        for (event in past) {
            executor.execute { listener.onEvent(event) }
        }
    }

    companion object {
        @JvmStatic
        fun <T> bind(source: EventStream<T>, target: EventStream<T>, executor: Executor) {
            source.addListener({ target.sendEvent(it) }, executor)
        }
    }
}
