/*
 * Backs an events page. At construction it sets up paged loading on the events state holder, turns
 * each interactor response into a LoaderResult, and both logs and publishes load failures on
 * errors. The loading subscription is added to subscriptions, which is inherited from
 * BaseViewModel.
 */
package ru.norvolin.iac.event.page

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.LoaderResult
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.GetEventsInteractor
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class EventsPageViewModel(
        private val getEventsInteractor: GetEventsInteractor,
        private val tabCoordinator: TabCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {
    val events = agent(EventsDataState.start)
    /**
     * A PublishSubject gives each error only to observers subscribed at that moment, so earlier
     * failures are not replayed.
     */
    private val _errors = PublishSubject.create<Throwable>()
    override val errors: Observable<Throwable> = _errors

    init {
        events.loadPaged { page, filter, _ ->
            getEventsInteractor.execute(GetEventsInteractor.Request(page, filter))
                    .map { LoaderResult(it.result, it.hasNext) }
                    .doOnError {
                        warn("Failed load content", it)
                        _errors.onNext(it)
                    }
        }.addTo(subscriptions)
    }

    fun navigateToEventDetails(eventId: Long) {
        tabCoordinator.event(eventId)
    }
}
