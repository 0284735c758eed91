/*
 * Loads an organisation's events page by page into the events agent and reports failures on
 * errors. In init, loadPaged gives the loader each page and id, which go to the interactor. The
 * reply is turned into a loader result, and the subscription is kept in subscriptions.
 */
package ru.norvolin.iac.organisation.details.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.interaction.GetOrganisationEventsInteractor
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class EventsViewModel(private val _getOrganisationEventsInteractor: GetOrganisationEventsInteractor,
                      private val _tabCoordinator: TabCoordinator
) : BaseViewModel(), AnkoLogger {
  val events = agent(EventsDataState.start)

  private val _errors = PublishSubject.create<Throwable>()
  val errors: Observable<Throwable> = _errors


  init {
    events.loadPaged { page, id, _ ->
      _getOrganisationEventsInteractor.execute(GetOrganisationEventsInteractor.Request(id, page))
        .mapToLoaderResult()
        .doOnError {
          // A failure is logged and also pushed to errors so the view can react; a PublishSubject
          // gives it only to observers already subscribed.
          warn("Failed load events")
          _errors.onNext(it)
        }
    }.addTo(subscriptions)
  }

  fun navigateToEvent(eventId: Long) = _tabCoordinator.event(eventId)

}
