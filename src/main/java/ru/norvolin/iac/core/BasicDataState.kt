/*
 * Holds an immutable load state: stage, params, optional params, loaded data, error and paging
 * flags. Each transition returns a new instance that the subclass's create builds from a copied
 * Data. A typical path starts at await, moves to inProgress through load, reload, refresh or
 * loadNext, then to completed through loadingSuccess or loadingFailed, and ends with handleError
 * or handleFirstPage acknowledging the result. Properties delegated to lazyGet check the stage
 * through contracts before exposing a field, so callers check stage first. Extension functions on
 * Agent drive the cycle: they watch for inProgress states, call a loader and send the success or
 * failure transition back, while handleErrors and mergedErrors expose unacknowledged failures as a
 * throttled stream.
 */
package ru.norvolin.iac.core

import javax.annotation.CheckReturnValue
import ru.norvolin.iac.core.contract.ContractsBuilder
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.collections.immutable.ImmutableList
import org.reactivestreams.Publisher
import ru.norvolin.iac.core.rx.RxSchedulers
import ru.norvolin.iac.core.rx.mapIgnoreNulls
import ru.norvolin.iac.core.rx.onBackpressureBufferLast
import ru.norvolin.iac.core.variable.Agent

/**
 * Изменения состояния [BasicDataState] не изменяют состояние исходного
 * объекта, а возвращают измененную копию состояния соответственно.
 *
 * Потребитель из предоставляемых [BasicDataState] методов
 * вправе выбирать лишь те, которые ему непосредственно требуются,
 * игнорируя при этом все остальные.
 *
 * Данный класс не предназначен для прямого использования и должен
 * использоваться только для проектирования собственных классов, которые
 * реализуют [create] и [self].
 *
 * @param LoadedData тип данных, которые были загружены.
 * @param Params тип параметров загрузки. Данные параметры являются
 * минимально необходимыми параметрами загрузки.
 * @param OptionalParams тип дополнительных параметров, которые могут
 * изменяться независимо от основных параметров загрузки.
 *
 * @property stage текущая стадия загрузки.
 *
 * @property progressStageType если [stage] == [LoadDataStage.inProgress],
 * то данное поле содержит дополнительное пояснение вида происходящей загрузки.
 *
 * @property completeStageType если [stage] == [LoadDataStage.completed],
 * то данное поле содержит результат загрузки.
 *
 * @property params параметры загрузки данных, которые использовались
 * в момент последней загрузки данных или в момент запуска загрузки данных.
 *
 * @property optionalParams значения дополнительных параметров.
 */
@Suppress("PropertyName")
public abstract class BasicDataState<LoadedData : Any, Params : Any, OptionalParams, Self : BasicDataState<LoadedData, Params, OptionalParams, Self>> protected constructor(
    protected val data: Data<LoadedData, Params, OptionalParams>
) {

    /**
     * Each transition copies this whole object. filter carries the optional params. The nullable
     * fields stay null until the stage that sets them, which is why the properties below use !!
     * only after their stage checks.
     */
    data class Data<LoadedData : Any, Params : Any, OptionalParams>(
        val stage: LoadDataStage = LoadDataStage.await,
        val progressStageType: LoadDataStage.Progress? = null,
        val completeStageType: LoadDataStage.Complete? = null,
        val params: Params? = null,
        val filter: OptionalParams,
        val loadedData: LoadedData? = null,
        val loadError: Throwable? = null,
        val isErrorHandled: Boolean? = null,
        val hasNext: Boolean? = null,
        val isFirstPageHandled: Boolean? = null,
    )

    /**
     * Requires stage to be at least inProgress; load is the only transition here that assigns
     * params, so the !! depends on a load having run before any later stage.
     */
    val params: Params by lazyGet {
        ContractsBuilder.start.value(stage, "stage").mustBeGreaterOrEqual { LoadDataStage.inProgress }
            .because("the parameters are only available if the data has already been requested")
            .build().assert()
        data.params!!.also {
            // пустое постусловие
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()
        }
    }

    /**
     * Only meaningful after a successful completion: loadingSuccess stores the negation of
     * isFirstPage, so false means a first page arrived and handleFirstPage has not yet
     * acknowledged it.
     */
    val isFirstPageHandled: Boolean by lazyGet {
        val start = ContractsBuilder.start
        start.value(stage, "stage").mustBeEqual { LoadDataStage.completed }
            .because("there is information about next page if load completed")
        start.value(data.completeStageType, "stage").mustBeEqual { LoadDataStage.Complete.success }
            .because("there is information about next page if load successful")
            .build().assert()
        data.isFirstPageHandled!!.also {
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()
        }
    }

    /**
     * Set by loadingSuccess; this checks only for completed, not success, while loadNext reads the
     * raw Data field instead and so never runs this contract.
     */
    val hasNext: Boolean by lazyGet {
        ContractsBuilder.start.value(stage, "stage").mustBeEqual { LoadDataStage.completed }
            .because("there is information about next page if content loaded")
            .build().assert()
        data.hasNext!!.also {
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()
        }
    }

    /**
     * True only for the inProgress state produced by refresh; load, reload and loadNext each store
     * a different progress type.
     */
    val isRefresh: Boolean by lazyGet {
        ContractsBuilder.start.value(stage, "stage").mustBeEqual { LoadDataStage.inProgress }
            .because("refresh is only possible if the load is already in progress")
            .build().assert()
        (data.progressStageType == LoadDataStage.Progress.refreshing).also {
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()
        }
    }

    /**
     * True only for the inProgress state produced by loadNext; loadPaged uses it to pick the
     * offset and to decide whether to append.
     */
    val isPageLoading: Boolean by lazyGet {
        ContractsBuilder.start.value(stage, "stage").mustBeEqual { LoadDataStage.inProgress }
            .because("page loading is only possible if the load is already in progress")
            .build().assert()
        (data.progressStageType == LoadDataStage.Progress.pageLoading).also {
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()
        }
    }

    /**
     * Compares completeStageType with success, so a completed failure gives false; handleErrors
     * checks stage before reading it so the contract holds.
     */
    val isSuccessful: Boolean by lazyGet {
        ContractsBuilder.start.value(stage, "stage").mustBeEqual { LoadDataStage.completed }
            .because("load can only be successful if it has already been completed")
            .build().assert()
        (data.completeStageType == LoadDataStage.Complete.success).also {
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()
        }
    }

    /**
     * Readable from inProgress on, so the previously loaded data stays visible during refresh or
     * loadNext; it is null after load switched to different params or after the optional params
     * changed.
     */
    val loadedData: LoadedData? by lazyGet {
        ContractsBuilder.start.value(stage, "stage").mustBeGreaterOrEqual { LoadDataStage.inProgress }
            .because("data can only be accessed if the load has already been completed")
            .build().assert()
        data.loadedData.also {
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()
        }
    }

    /**
     * Readable only after a failed completion, and may still be null because loadingFailed accepts
     * a null error.
     */
    val loadError: Throwable? by lazyGet {
        ContractsBuilder.start.value(stage, "stage").mustBeEqual { LoadDataStage.completed }
            .because("error can only be accessed if the load has already been completed")
            .value(data.completeStageType, "completeStageType").mustBeEqual { LoadDataStage.Complete.fail }
            .because("error can only be accessed if the load failed")
            .build().assert()
        data.loadError.also {
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()
        }
    }

    /**
     * loadingFailed stores false and handleError stores true; the == true comparison turns any
     * other value into false.
     */
    val isErrorHandled: Boolean by lazyGet {
        ContractsBuilder.start.value(stage, "stage").mustBeEqual { LoadDataStage.completed }
            .because("error can only be accessed if the load has already been completed")
            .value(data.completeStageType, "completeStageType").mustBeEqual { LoadDataStage.Complete.fail }
            .because("error can only be accessed if the load failed")
            .build().assert()
        (data.isErrorHandled == true).also {
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()
        }
    }

    /**
     * Gives loadError until handleError runs, then null; both error streams map states through it,
     * so an acknowledged error yields null instead of the throwable.
     */
    val unhandledError: Throwable? by lazyGet {
        ContractsBuilder.start.value(stage, "stage").mustBeEqual { LoadDataStage.completed }
            .because("error can only be accessed if the load has already been completed")
            .value(data.completeStageType, "completeStageType").mustBeEqual { LoadDataStage.Complete.fail }
            .because("error can only be accessed if the load failed")
            .build().assert()
        (if (data.isErrorHandled == true) null else data.loadError).also {
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()
        }
    }

    /**
     * Read straight from Data with no contract, so it can be checked in any stage before the
     * guarded properties are read.
     */
    val stage
        get() = data.stage
    val optionalParams
        get() = data.filter

    /**
     * An equal value returns the same instance. Otherwise the state returns to await with results
     * and errors cleared, while params, hasNext and isFirstPageHandled are kept, so a later load
     * or loadIfAwaiting is needed to fetch again.
     */
    @CheckReturnValue
    public fun optionalParams(value: OptionalParams): Self =
        when (optionalParams) {
            /**
             * Сравнение дополнительных параметров позволяет нам понять,
             * были ли они изменены
             */
            value -> self
            else -> create(
                data.copy(
                    stage = LoadDataStage.await,
                    progressStageType = null,
                    completeStageType = null,
                    filter = value,
                    loadedData = null,
                    loadError = null,
                    isErrorHandled = null
                )
            )
        }

    /**
     * Lets subclasses apply any Data change and wrap the result through create, without the stage
     * contracts the built-in transitions check.
     */
    @CheckReturnValue
    protected fun mutate(
        action: Data<LoadedData, Params, OptionalParams>.() -> Data<LoadedData, Params, OptionalParams>
    ): Self = create(data.action())

    /**
     * Запускает загрузку с [params].
     *
     * При загрузке с новыми [params] удаляет информацию
     * о загруженных ранее данных.
     * Неизменность параметров лучше определять снаружи через переопределение
     * equals у params в соответствии с вашими требованиями.
     */
    @CheckReturnValue
    open fun load(
        params: Params,
        optionalParams: OptionalParams = this.optionalParams
    ): Self = data.run {
        // Inside data.run, this.params is the stored params and params is the argument. Example:
        // loading again with equal params after a completion keeps the old data visible during the
        // new load, while different params clear it. hasNext is left unchanged.
        create(
            copy(
                stage = LoadDataStage.inProgress,
                progressStageType = LoadDataStage.Progress.loading,
                completeStageType = null,
                params = params,
                filter = optionalParams,
                loadedData = if (this.params == params) loadedData else null,
                loadError = null,
                isErrorHandled = null,
                isFirstPageHandled = null
            )
        )
    }

    /**
     * Starts a load only from await, so repeated calls do not restart a load that is already in
     * progress or completed.
     */
    @CheckReturnValue
    public fun loadIfAwaiting(
        params: Params,
        optionalParams: OptionalParams = this.optionalParams
    ): Self = when (stage) {
        LoadDataStage.await -> load(params, optionalParams)
        else -> self
    }

    /**
     * Перезапуск загрузки с новыми дополнительными параметрами.
     * Если значение дополнительных параметров не изменилось,
     * возвращается текущее состояние.
     *
     * Если параметры ранее зафиксированы не были - нет смысла вызывать данный
     * метод.
     */
    @CheckReturnValue
    open fun reload(value: OptionalParams): Self {
        // A non-null params shows load ran at least once, which the loader extensions need when
        // they read params from the resulting inProgress state.
        ContractsBuilder.start.value(data.params, "params").mustNotBeNull()
            .because("reload only makes sense if there has already been a load attempt")
            .build().assert()
        // The new state is derived from optionalParams(value), and inside run both data and create
        // resolve to that new instance. As a result loadedData is already cleared and params are
        // kept, while stage becomes inProgress with reloading.
        val result = when (value) {
            optionalParams -> self
            else -> optionalParams(value).run {
                create(
                    data.copy(
                        stage = LoadDataStage.inProgress,
                        progressStageType = LoadDataStage.Progress.reloading,
                        completeStageType = null,
                        loadError = null,
                        isErrorHandled = null,
                        isFirstPageHandled = null
                    )
                )
            }
        }
        ContractsBuilder.start
        ContractsBuilder.empty.build().assert()
        return result
    }

    @CheckReturnValue
    open fun refresh(): Self {
        // Unlike reload, keeps loadedData and the optional params, and clears hasNext so paging
        // information from the previous result is not used until the next success.
        ContractsBuilder.start.value(data.params, "params").mustNotBeNull()
            .because("refresh only makes sense if there has already been a load attempt")
            .build().assert()
        val state = create(
            data.copy(
                stage = LoadDataStage.inProgress,
                progressStageType = LoadDataStage.Progress.refreshing,
                completeStageType = null,
                loadError = null,
                isErrorHandled = null,
                hasNext = null,
                isFirstPageHandled = null
            )
        )
        ContractsBuilder.start
        ContractsBuilder.empty.build().assert()
        return state
    }

    /**
     * Пытаемся запросить следующую страницу
     * в случае, если она есть
     */
    @CheckReturnValue
    open fun loadNext(): Self = create(
        data.run {
            // Inside data.run, stage and hasNext are the raw Data fields, so no contract runs. A
            // state that is not completed, or whose hasNext is false or null, is copied unchanged
            // through create. Example: completed with hasNext true moves to inProgress with
            // pageLoading and keeps loadedData for the offset.
            if (stage != LoadDataStage.completed || hasNext != true) this
            else copy(
                stage = LoadDataStage.inProgress,
                progressStageType = LoadDataStage.Progress.pageLoading,
                completeStageType = null,
                loadError = null,
                isErrorHandled = null,
                isFirstPageHandled = null
            )
        }
    )

    /**
     * Успешно выполненная загрузка и результат
     */
    @CheckReturnValue
    open fun loadingSuccess(
        data: LoadedData, hasNext: Boolean = false, isFirstPage: Boolean = false
    ): Self {
        // Any stage from inProgress on is accepted, so a completed state may be completed again.
        // The argument named data shadows the field, hence this.data.copy below; isFirstPage true
        // stores isFirstPageHandled false, which handleFirstPage later turns to true.
        ContractsBuilder.start.value(stage, "stage").mustBeGreaterOrEqual { LoadDataStage.inProgress }
            .because("loading can only complete if it has been in progress")
            .build().assert()
        val state = create(
            this.data.copy(
                stage = LoadDataStage.completed,
                progressStageType = null,
                completeStageType = LoadDataStage.Complete.success,
                loadedData = data,
                hasNext = hasNext,
                isFirstPageHandled = !isFirstPage
            )
        )
        ContractsBuilder.start
        ContractsBuilder.empty.build().assert()
        return state
    }

    /**
     * Не успешно выполненная загрузка и причина ошибки
     */
    @CheckReturnValue
    open fun loadingFailed(error: Throwable?): Self {
        // loadedData, params and hasNext are kept, so a failed refresh or page load still shows
        // the earlier results; isErrorHandled false marks the error as pending for handleErrors.
        ContractsBuilder.start.value(stage, "stage").mustBeGreaterOrEqual { LoadDataStage.inProgress }
            .because("loading can only complete if it has been in progress")
            .build().assert()
        val state = create(
            data.copy(
                stage = LoadDataStage.completed,
                progressStageType = null,
                completeStageType = LoadDataStage.Complete.fail,
                loadError = error,
                isErrorHandled = false,
                isFirstPageHandled = null
            )
        )
        ContractsBuilder.start
        ContractsBuilder.empty.build().assert()
        return state
    }

    /**
     * The conditions match those guarding isErrorHandled, plus the flag still being false, so
     * calling this twice on the same failure breaks the contract; handleErrors rechecks the state
     * before sending it.
     */
    @CheckReturnValue
    public fun handleError(): Self {
        ContractsBuilder.start.value(stage, "stage").mustBeEqual { LoadDataStage.completed }
            .because("error can only be handled if the load is complete")
            .value(data.completeStageType, "completeStageType").mustBeEqual { LoadDataStage.Complete.fail }
            .because("error can only be handled if it has occurred")
            .value(data.isErrorHandled, "isErrorHandled").mustBeFalse()
            .because("error can only be handled if it has not already been handled")
            .build().assert()
        val state = create(data.copy(isErrorHandled = true))
        ContractsBuilder.start
        ContractsBuilder.empty.build().assert()
        return state
    }

    /**
     * Only changes isFirstPageHandled and does not require it to be false, so repeated calls just
     * store true again.
     */
    @CheckReturnValue
    public fun handleFirstPage(): Self {
        val start = ContractsBuilder.start
        start.value(stage, "stage").mustBeEqual { LoadDataStage.completed }
            .because("first page can only be handled if the load is complete")
        start.value(data.completeStageType, "stage").mustBeEqual { LoadDataStage.Complete.success }
            .because("first page can only be handled if the load is complete success")
            .build().assert()
        val state = create(data.copy(isFirstPageHandled = true))
        ContractsBuilder.start
        ContractsBuilder.empty.build().assert()
        return state
    }

    /**
     * Every transition builds its result through this, so the subclass controls the concrete Self
     * that callers receive.
     */
    @CheckReturnValue
    protected abstract fun create(
        data: Data<LoadedData, Params, OptionalParams>
    ): Self

    /**
     * Returned by transitions that change nothing, such as optionalParams or reload with an equal
     * value and loadIfAwaiting outside await.
     */
    abstract val self: Self
}

/**
 * For Unit params, starts a load and keeps the current optional params through load's default
 * argument.
 */
@CheckReturnValue
/**
 * Only for states without optional params
 */
fun <State> State.loadEverything()
        : State
        where State : BasicDataState<*/*LoadedData*/, Unit/*Parameters*/, *, State> =
        load(Unit)

/**
 * Lets the caller pass optional params, which load stores as the new filter.
 */
@CheckReturnValue
fun <OptionalParams, State> State.loadEverything(
        optionalParams: OptionalParams = this.optionalParams
)
        : State
        where State : BasicDataState<*, Unit, OptionalParams, State> =
        load(Unit, optionalParams)

/**
 * Passes Unit to loadIfAwaiting, so only a state in await starts loading.
 */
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
                    // The filter above evaluates stage first, so isSuccessful and isErrorHandled,
                    // which assert completed, are read only then. The emitted state may differ
                    // from the one send applies its lambda to, so the condition is checked again
                    // there, because handleError asserts the error is not yet handled.
                    // throttleFirst below keeps the first error of each one-second window and
                    // drops the rest.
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
                .mapIgnoreNulls { it.unhandledError }
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(exitScheduler)

/**
 * Each inProgress state triggers one loader call with its params, and concatMapCompletable waits
 * for the previous call to finish before starting the next. The result goes back through send as
 * loadingSuccess with hasNext false, or as loadingFailed. onErrorComplete keeps a loader failure
 * from ending the subscription, and the returned Disposable stops the watching.
 */
@CheckReturnValue
fun <
        LoadedData,
        Params,
        OptionalParams,
        State>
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

/**
 * Reading isFirstPageHandled inside send asserts a successful completion, so this fits only states
 * that have loaded successfully; an already handled state is returned unchanged.
 */
@CheckReturnValue
fun <Item,
     Params,
     OptionalParams,
     State>
     Agent<State>.handleFirstPage()
        where
        State : BasicDataState<ImmutableList<Item>, Params, OptionalParams, State> {
        send { if (isFirstPageHandled) this else handleFirstPage() }
}

/**
 * switchMapCompletable drops the pending loader call when a newer inProgress state arrives, so
 * only the latest request sends a result. The offset is the loaded list size for a page load and 0
 * otherwise. Example: with 40 items loaded, loadNext gives offset 40, while refresh or reload
 * gives 0.
 */
@CheckReturnValue
fun <Item,
     Params,
     OptionalParams,
     State>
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
                                    // isPageLoading is read again on the state that send provides.
                                    // For a page load, the new items are appended to the existing
                                    // list through addAll, or used alone if nothing was loaded.
                                    // Any other load replaces the list and is marked as a first
                                    // page.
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
                                    // Only failures of a page load wait 4 seconds. Because of
                                    // switchMapCompletable, a newer inProgress state during that
                                    // wait cancels the delayed error, so loadingFailed is not sent
                                    // for it. loadingFailed keeps the already loaded list either
                                    // way.
                                    Single.timer(4, TimeUnit.SECONDS)
                                            .flatMap { Single.error<LoaderResult<Item>>(error) }
                                else Single.error<LoaderResult<Item>>(error)
                            }
                            .doOnError { error -> send { loadingFailed(error) } }
                            .ignoreElement()
                            .onErrorComplete()
                }
                .subscribe()
