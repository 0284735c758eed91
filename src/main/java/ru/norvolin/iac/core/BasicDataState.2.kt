package ru.norvolin.iac.core

import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.annotation.CheckReturnValue
import kotlinx.collections.immutable.ImmutableList
import org.reactivestreams.Publisher
import ru.norvolin.iac.core.rx.RxSchedulers
import ru.norvolin.iac.core.rx.mapIgnoreNulls
import ru.norvolin.iac.core.rx.onBackpressureBufferLast
import ru.norvolin.iac.core.variable.Agent

@CheckReturnValue
/**
 * Only for states without optional params
 */
fun <State> State.loadEverything()
        : State
        where State : BasicDataState<*/*LoadedData*/, Unit/*Parameters*/, *, State> =
        load(Unit)

/**
 * Without an argument, the current optionalParams are reused.
 */
@CheckReturnValue
fun <OptionalParams, State> State.loadEverything(
        optionalParams: OptionalParams = this.optionalParams
)
        : State
        where State : BasicDataState<*, Unit, OptionalParams, State> =
        load(Unit, optionalParams)

@CheckReturnValue
fun <State, OptionalParams> State.loadEverythingIfAwaiting() : State
        where State : BasicDataState<*, Unit, OptionalParams, State> =
        loadIfAwaiting(Unit)

/**Returns collection of unhandled load errors. Calls error handler.*/
fun <State : BasicDataState<*, *, *, State>> Agent<State>.handleErrors(
        exitScheduler: Scheduler)
        : Flowable<Throwable> =
        @Suppress("UNCHECKED_CAST")
        (this as Flowable<State>)
                .onBackpressureBufferLast(RxSchedulers.computation())
                .filter { it.stage == LoadDataStage.completed && !it.isSuccessful && !it.isErrorHandled }
                .doOnNext {
                    // The filter sees an older snapshot. Re-checking inside send applies
                    // handleError only to a state that is still failed and unhandled when the
                    // update runs.
                    send {
                        if (stage == LoadDataStage.completed && !isSuccessful && !isErrorHandled)
                            handleError() else
                            this
                    }
                }
                .mapIgnoreNulls { it.unhandledError }
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(exitScheduler)


/**Returns collection of unhandled load errors.*/
fun Iterable<Publisher<out BasicDataState<*, *, *, *>>>.mergedErrors(
        exitScheduler: Scheduler
)
        : Flowable<Throwable> =
        Flowable.merge(this)
                .onBackpressureBufferLast(RxSchedulers.computation())
                .filter { it.stage == LoadDataStage.completed && !it.isSuccessful }
                .mapIgnoreNulls { it.loadError }
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(exitScheduler)

@CheckReturnValue
fun <
        LoadedData,
        Params,
        OptionalParams,
        State>
        /**
         * Requests run one after another and none is cancelled. A failure is sent as loadingFailed
         * and then swallowed, so the subscription keeps serving later states.
         */
        Agent<State>.loadSingle(
        loader: (params: Params, optionalParams: OptionalParams) -> Single<LoadedData>)
        : Disposable
        where
        State : BasicDataState</*LoadedData*/LoadedData, Params, OptionalParams, State> =
        this
                .onBackpressureBuffer()
                .observeOn(RxSchedulers.computation())
                .filter { it.stage == LoadDataStage.inProgress }
                .concatMapCompletable { state ->
                    loader(state.params, state.optionalParams)
                            .doOnSuccess { send { loadingSuccess(/*loadedData*/it) } }
                            .doOnError { send { loadingFailed(error = it) } }
                            .ignoreElement()
                            .onErrorComplete()
                }
                .subscribe()

@CheckReturnValue
fun <Item,
     Params,
     OptionalParams,
     State>
     Agent<State>.handleFirstPage()
        where
        State : BasicDataState<ImmutableList<Item>, Params, OptionalParams, State> {
        // Checked inside send so the decision uses the current state, and repeated calls leave an
        // already handled state unchanged.
        send { if (isFirstPageHandled) this else handleFirstPage() }
}

@CheckReturnValue
fun <Item,
     Params,
     OptionalParams,
     State>
     /**
      * A newer inProgress state cancels the running page request. When a next page is requested,
      * the offset is the count already loaded: 20 items loaded gives offset 20. Otherwise loading
      * restarts at 0.
      */
     Agent<State>.loadPaged(
        loader: (
                offset: Int,
                params: Params,
                optionalParams: OptionalParams)
        -> Single<LoaderResult<Item>>)
        : Disposable
        where
        State : BasicDataState<ImmutableList<Item>, Params, OptionalParams, State> =
        this
                .onBackpressureBuffer()
                .observeOn(RxSchedulers.computation())
                .filter { it.stage == LoadDataStage.inProgress }
                .switchMapCompletable { state ->
                    loader(
                            if (state.isPageLoading) state.loadedData?.size ?: 0 else 0,
                            state.params,
                            state.optionalParams
                    )
                            .doOnSuccess { result ->
                                send {
                                    // Reads isPageLoading from the current state, not the
                                    // snapshot. A next page is appended to what is loaded now,
                                    // while a first load replaces the list.
                                    loadingSuccess(
                                            /*loadedData*/if (isPageLoading) loadedData
                                            ?.addAll(result.items)
                                            ?: result.items
                                            else result.items,
                                            result.hasNext,
                                            !isPageLoading)
                                }
                            }
                            // A failed next page is reported only after a short delay
                            .onErrorResumeNext{ error ->
                                if (state.isPageLoading)
                                    // Loads run under switchMap, so a newer inProgress state that
                                    // arrives within these 4 seconds cancels the timer, and this
                                    // failure is never sent.
                                    Single.timer(4, TimeUnit.SECONDS)
                                            .flatMap { Single.error<LoaderResult<Item>>(error) }
                                else Single.error<LoaderResult<Item>>(error)
                            }
                            .doOnError { error -> send { loadingFailed(error) } }
                            .ignoreElement()
                            .onErrorComplete()
                }
                .subscribe()
