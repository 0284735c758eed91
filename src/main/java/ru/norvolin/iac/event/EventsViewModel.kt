/*
 * Turns search and filter navigation requests into two steps: the event filter repository is reset
 * to an empty filter carrying only the requested event type, and the tab coordinator navigates
 * only after that update completes. The public methods only emit into subjects, and init wires
 * them to these pipelines.
 */
package ru.norvolin.iac.event

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.domain.entity.Event
import ru.norvolin.iac.core.domain.type.FilterFlowType
import ru.norvolin.iac.core.domain.value.EventFilter
import ru.norvolin.iac.core.repositiry.filter.event.EventFilterRepository
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class EventsViewModel(
   private val _tabCoordinator: TabCoordinator,
   private val _eventFilterRepository: EventFilterRepository,
) : BaseViewModel(), AnkoLogger {

   private val _onNavigateToSearch = PublishSubject.create<Event.Type>()
   private val _onNavigateToFilter = PublishSubject.create<NavigateToFiltersArgs>()

   init {
      _onNavigateToSearch
         .switchMap {
            // Navigation sits in doOnComplete, so a failed update skips it; the error is logged,
            // then onErrorComplete ends the inner stream quietly so the outer subscription keeps
            // serving later requests.
            return@switchMap _eventFilterRepository
               .update(EventFilter.empty().copy(type = it))
               .doOnComplete { _tabCoordinator.searchEvents() }
               .doOnError { error -> warn("Failed navigate", error) }
               .onErrorComplete()
               .toObservable<Unit>()
         }
         .subscribeBy()
         .addTo(subscriptions)

      // Same flow for the filter screen, which also receives the title given to navigateToFilters.
      _onNavigateToFilter
         .switchMap {
            return@switchMap _eventFilterRepository
               .update(EventFilter.empty().copy(type = it.eventType))
               .doOnComplete { _tabCoordinator.filter(FilterFlowType.EVENTS, it.filterTitle) }
               .doOnError { error -> warn("Failed navigate", error) }
               .onErrorComplete()
               .toObservable<Unit>()
         }
         .subscribeBy()
         .addTo(subscriptions)
   }

   fun navigateToSearch(eventType: Event.Type) {
      _onNavigateToSearch.onNext(eventType)
   }

   fun navigateToFilters(eventType: Event.Type, filterTitle: String) {
      _onNavigateToFilter.onNext(NavigateToFiltersArgs(eventType, filterTitle))
   }

   /**
    * Pairs type and title so one subject carries both values of a filter request.
    */
   private data class NavigateToFiltersArgs(val eventType: Event.Type, val filterTitle: String)
}
