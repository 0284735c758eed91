/*
 * Keeps the state of a multiple-choice filter selector in an agent and drives it through two Rx
 * chains built in init. When the state reaches the initialized stage, the first chain watches that
 * filter's changes and folds each received filter into the state. addFilter and removeFilter push
 * requests into a subject, and the second chain pairs each one with the latest later-stage state
 * and runs the change interactor. Failures from either chain are logged and re-emitted on errors,
 * and both subscriptions are added to subscriptions.
 */
package ru.norvolin.iac.filter.mutlipleChoice

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.domain.value.FilterItem
import ru.norvolin.iac.core.domain.value.FilterMultipleChoiceValue
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.ChangeMultipleFilterInteractor
import ru.norvolin.iac.core.interaction.HandleOneFilterChangesInteractor
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.rx.transformation.onErrorReturnItem
import ru.norvolin.iac.core.rx.transformation.toSignals
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.filter.BaseFilterSelectorDataState

class MultipleFilterViewModel(
    private val _handleOneFilterChangesInteractor: HandleOneFilterChangesInteractor,
    private val _changeMultipleFilterInteractor: ChangeMultipleFilterInteractor
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    val multiplyChoiceData: Agent<MultiChoiceDataState> = agent(MultiChoiceDataState.start)

    /**
     * A PublishSubject does not replay, so an error emitted before anyone subscribes to errors is
     * lost.
     */
    private val _errors = PublishSubject.create<Throwable>()
    override val errors: Observable<Throwable>
        get() = _errors

    /**
     * Nothing here is buffered: a request sent before any state past initialized exists finds no
     * latest value in withLatestFrom and is dropped.
     */
    private val _onChangeFilter = PublishSubject.create<ChangeFilterArgs>()

    init {

        // обрабатываем первоначальный обьект фильтра, записываем данные о фильтре
        multiplyChoiceData.toObservable()
            .filter { it.stage == BaseFilterSelectorDataState.Stage.initialized }
            .switchMap { state -> _handleOneFilterChangesInteractor.execute(HandleOneFilterChangesInteractor.Request(state.filterKey, state.filterFlowType))
            .doOnNext { filter
                ->
                if (filter !is FilterItem.MultipleChoiceFilter) {
                    // The throw is caught by doOnError and onErrorResumeNext below, which end only
                    // this inner stream, so the outer chain keeps listening for the next
                    // initialized state.
                    throw IllegalStateException("Illegal filter")
                }
                // Whatever handle returns for the received filter becomes the new state.
                multiplyChoiceData.send {
                    handle(filter) }

            }
            .doOnError { e ->
                this.warn("Failed handle filter")
                // switchMap drops the previous inner subscription whenever a new initialized state
                // arrives.
                _errors.onNext(e)
            }
            .onErrorResumeNext(Observable.empty())}
            .toSignals()
            .onErrorReturnItem()
            .subscribeBy()
            .addTo(subscriptions)


        // Requests are paired only with states past initialized.
        val multipleFilterValue=multiplyChoiceData.toObservable()
            .filter { it.stage >BaseFilterSelectorDataState.Stage.initialized }

        // слушаем изменение фильтров
        _onChangeFilter
            .withLatestFrom(multipleFilterValue)
            .switchMap { (args, state) ->
                _changeMultipleFilterInteractor.execute(
                    ChangeMultipleFilterInteractor.Request(
                        state.filterKey,
                        state.filterData.filterValue,
                        args.value,
                        args.changeType,
                        state.filterFlowType
                    )
                )
                    .doOnError { e ->
                        this.warn("Filed change filter", e)
                        // onErrorComplete turns the failure into completion so switchMap keeps
                        // serving later requests. A newer request cancels a change still in
                        // flight.
                        _errors.onNext(e)
                    }
                    .onErrorComplete()
                    .toObservable<Unit>()

            }
            .toSignals()
            .onErrorReturnItem()
            .subscribeBy()
            .addTo(subscriptions)

    }


    fun addFilter(value:FilterMultipleChoiceValue){
        _onChangeFilter.onNext(ChangeFilterArgs(ChangeMultipleFilterInteractor.ChangeType.ADD, value))
    }

    fun removeFilter(value:FilterMultipleChoiceValue){
        _onChangeFilter.onNext(ChangeFilterArgs(ChangeMultipleFilterInteractor.ChangeType.REMOVE, value))
    }


    /**
     * Holds one add or remove request until it is combined with the current state.
     */
    private data class ChangeFilterArgs(val changeType: ChangeMultipleFilterInteractor.ChangeType, val value: FilterMultipleChoiceValue)
}
