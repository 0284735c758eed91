/*
 * Base ViewModel that collects Rx subscriptions and disposes of them when the ViewModel is
 * cleared.
 */
package ru.norvolin.iac.common

import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.disposables.DisposableContainer

abstract class BaseViewModel : ViewModel() {
    private val _subscriptions = CompositeDisposable()

    /**
     * Exposed only as DisposableContainer, so subclasses can add and remove subscriptions but
     * cannot clear the whole set.
     */
    val subscriptions: DisposableContainer get() = _subscriptions

    override fun onCleared() {
        super.onCleared()
        _subscriptions.clear()
    }
}
