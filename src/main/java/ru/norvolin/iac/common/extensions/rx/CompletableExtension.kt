/*
 * Turns a Completable into an Observable that, after completion, emits one given value or simply
 * completes.
 */
package ru.norvolin.iac.common.extensions.rx

import io.reactivex.Completable
import io.reactivex.Observable

internal fun <T> Completable.andThenJust(value: T): Observable<T> =
    andThen(Observable.just(value))

internal fun <T> Completable.andThenEmpty(): Observable<T> = andThen(Observable.empty())

/**
 * Runs the action on subscription, then completes without emitting anything.
 */
internal fun <T> completeToEmpty(action: () -> Unit): Observable<T> =
    Completable.fromAction(action).andThenEmpty()
