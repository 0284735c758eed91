/*
 * Loads one event's details into an agent-held state and exposes the navigation actions of the
 * details screen. In init, loadSingle is given a lambda that takes an id and returns the
 * interactor's request for that detail. Failures are logged and pushed to errors before they
 * continue downstream. The navigation methods only forward their arguments. In-tab screens go to
 * the tab coordinator, and map and browser options go to the main coordinator.
 */
package ru.norvolin.iac.event.details

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.loadSingle
import ru.norvolin.iac.core.domain.value.LatLng
import ru.norvolin.iac.core.interaction.GetEventDetailInteractor
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.MainCoordinator
import ru.norvolin.iac.navigation.coordinator.TabCoordinator
import ru.norvolin.iac.navigation.navigator.option.Option

class EventDetailsViewModel(private val _eventDetailInteractor: GetEventDetailInteractor,
                            private val _tabCoordinator: TabCoordinator,
                            private val _mainCoordinator: MainCoordinator) : BaseViewModel(), AnkoLogger {

    val eventData: Agent<EventDetailsDataState> = agent(EventDetailsDataState.start)

    /**
     * A PublishSubject delivers only errors raised after a subscriber attaches. Earlier failures
     * are not replayed to late observers.
     */
    private val _errors = PublishSubject.create<Throwable>()
    val errors: Observable<Throwable> = _errors

    init {
        // The returned subscription is kept in subscriptions from BaseViewModel rather than
        // dropped.
        eventData.loadSingle { id, _ ->
            _eventDetailInteractor.execute(GetEventDetailInteractor.Request(id)).doOnError {
                warn(it)
                warn("Failed load event details")
                // doOnError only observes the error, so after this push the error still reaches
                // the loadSingle subscriber.
                _errors.onNext(it)
            }
        }.addTo(subscriptions)
    }

    fun navigateToMap(coordinates: LatLng, place: String) {
        // Map and browser screens open through the main coordinator, not the tab one.
        _mainCoordinator.show(Option.Map(coordinates, place))
    }

    fun navigateToSimalarEvents(eventId: Long) {
        _tabCoordinator.similarEvents(eventId)
    }

    fun navigateToVisitorRegistrationQr(eventId: Long) {
        _tabCoordinator.startVisitRegistrationQr(eventId)
    }

    fun navigateToOrganisation(organisationId: Long) {
        _tabCoordinator.organisation(organisationId)
    }

    fun navigateToRates(eventId: Long) {
        _tabCoordinator.eventRates(eventId)
    }

    fun navigateToAdditionalInfo(title: String, additionalInfo: String) {
        _tabCoordinator.additionalInfo(title, additionalInfo)
    }

    fun navigateToDobro(site: String) {
        _mainCoordinator.show(Option.Browse(site))
    }
}
