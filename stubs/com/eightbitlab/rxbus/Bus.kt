// Stand-in for RxBus (com.eightbitlab.rxbus; not served by the registries here): an RxJava 1 event
// bus. Events sent are seen by every observer of their type; registerInBus keeps a subscription
// under its subscriber until unregister(subscriber) ends it.
// From Java: Bus.INSTANCE.getBus().ofType(X.class), Bus.send(event), BusKt.registerInBus(sub, this).
package com.eightbitlab.rxbus

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subscriptions.CompositeSubscription

object Bus {
    val bus = SerializedSubject<Any, Any>(PublishSubject.create())
    private val subscriptions = HashMap<Any, CompositeSubscription>()

    @JvmStatic
    fun send(event: Any) = bus.onNext(event)

    inline fun <reified T : Any> observe(): Observable<T> = bus.ofType(T::class.java)

    @JvmStatic
    fun unregister(subscriber: Any) {
        synchronized(subscriptions) { subscriptions.remove(subscriber) }?.unsubscribe()
    }

    internal fun register(subscriber: Any, subscription: Subscription) {
        synchronized(subscriptions) { subscriptions.getOrPut(subscriber) { CompositeSubscription() } }.add(subscription)
    }
}

fun Subscription.registerInBus(subscriber: Any) = Bus.register(subscriber, this)
