/*
 * Loads an organisation's divisions page by page into the divisions agent, reports load failures
 * on errors, and passes navigation to a chosen organisation to the tab coordinator. The init block
 * wires loadPaged once, and its subscription is added to subscriptions. Each page request calls
 * the interactor, maps the results to view-model Organisation values and converts them to a loader
 * result.
 */
package ru.norvolin.iac.organisation.details.divisions

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.interaction.GetOrganisationDivisionsInteractor
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.TabCoordinator
import ru.norvolin.iac.organisation.binder.model.toViewModel

internal class DivisionsViewModel(
        private val _getOrganisationDivisionsInteractor: GetOrganisationDivisionsInteractor,
        private val _tabCoordinator: TabCoordinator) : BaseViewModel(), AnkoLogger {

    val divisions: Agent<DivisionsDataState> = agent(DivisionsDataState.start)

    /**
     * A PublishSubject delivers only errors emitted after a subscriber attaches, so failures
     * raised before the view subscribes are not replayed.
     */
    private val _errors = PublishSubject.create<Throwable>()
    val errors: Observable<Throwable> = _errors

    init {
        // The Long from the state's data is used as the organisation id, and the Unit filter is
        // ignored. doOnError logs the error and forwards it to _errors, but still lets it reach
        // loadPaged.
        divisions.loadPaged { page, organisationId, _ ->
            _getOrganisationDivisionsInteractor.execute(
                    GetOrganisationDivisionsInteractor.Request(organisationId, page))
                    .map { it.map { it.toViewModel() } }
                    .mapToLoaderResult()
                    .doOnError { warn("Failed load divisions", it); _errors.onNext(it) }
        }.addTo(subscriptions)
    }

    fun navigateToOrganisation(organisationId: Long) = _tabCoordinator.organisation(organisationId)

}
