package ru.norvolin.iac.core

import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import javax.annotation.CheckReturnValue
import ru.norvolin.iac.core.variable.Agent

/**
 * Runs [publisher] for every state in progress and reports success or failure back to the agent.
 * A newer state cancels the pending publication.
 */
@CheckReturnValue
fun <InputData, Self : BaseInputDataState<InputData, Self>> Agent<Self>.publishData(
        publisher: (Self) -> Completable) : Disposable = toObservable()
        .filter { it.stage == BaseInputDataState.Stage.inProgress }
        .switchMap { state ->
            publisher(state)
                    .doOnComplete { send { publishComplete() } }
                    .doOnError { send { publishFailed() } }
                    .onErrorComplete()
                    .toObservable<Unit>()
        }
        .subscribeBy()

/**
 * Runs [handler] for every completed state and returns the agent to input once it finishes.
 */
@CheckReturnValue
fun <InputData, Self : BaseInputDataState<InputData, Self>> Agent<Self>.handleComplete(
        handler: (Self) -> Completable) : Disposable = toObservable()
        .filter { it.stage == BaseInputDataState.Stage.complete }
        .switchMap { state ->
            handler(state)
                    .doOnComplete { send { recoverInput() } }
                    .doOnError { send { recoverInput() } }
                    .onErrorComplete()
                    .toObservable<Unit>()
        }
        .subscribeBy()
