/*
 * Each read builds a Single that emits Unit once and succeeds.
 */
package ru.norvolin.iac.core.rx

import io.reactivex.Single
import io.reactivex.rxkotlin.Singles

val Singles.signal get() = Single.just(Unit)
