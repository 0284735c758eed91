/*
 * Maps a Single's success value and re-emits it as a one-item Observable.
 */
package ru.norvolin.iac.common.extensions.rx

import io.reactivex.Observable
import io.reactivex.Single

internal fun <T, D> Single<T>.flatMapObservableJust(mapper: (T) -> D): Observable<D> =
        flatMapObservable { Observable.just(mapper.invoke(it)) }
