/*
 * Lets a Unit subject signal an event without passing Unit explicitly.
 */
package ru.norvolin.iac.common.extensions.rx

import io.reactivex.subjects.Subject

internal fun Subject<Unit>.onNext() = onNext(Unit)
