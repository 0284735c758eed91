/*
 * Backs the vacancy detail screen. At construction it wires the state agent to fetch details by id
 * through the interactor, and reports load failures on errors. It forwards navigation requests to
 * the tab or main coordinator.
 */
package ru.norvolin.iac.vacancy.details

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.domain.value.LatLng
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.GetVacancyInteractor
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.core.loadSingle
import ru.norvolin.iac.navigation.coordinator.MainCoordinator
import ru.norvolin.iac.navigation.coordinator.TabCoordinator
import ru.norvolin.iac.navigation.navigator.option.Option

class VacancyDetailViewModel(
    private val _vacancyDetailsInteractor: GetVacancyInteractor,
    private val _tabCoordinator: TabCoordinator,
    private val _mainCoordinator: MainCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    val vacancyDataState: Agent<VacancyDataState> = agent(VacancyDataState.start)

    /**
     * PublishSubject does not replay, so subscribers see only errors emitted after they subscribe.
     */
    private val _errors = PublishSubject.create<Throwable>()
    override val errors: Observable<Throwable> = _errors

    init {
        // The id comes from the state and the Unit filter is ignored. The subscription is kept in
        // subscriptions from BaseViewModel.
        vacancyDataState.loadSingle { id, _ ->
            _vacancyDetailsInteractor.execute(GetVacancyInteractor.Request(id)).doOnError { e ->
                warn("Failed load vacancy", e)
                // doOnError only observes, so after logging and publishing, the failure still
                // reaches loadSingle.
                _errors.onNext(e)
            }
        }.addTo(subscriptions)
    }

    fun navigateToSimilarVacancies(parentVacancyId: Long) {
        _tabCoordinator.similarVacancies(parentVacancyId)
    }

    fun navigateToMap(coordinates: LatLng, place: String?) {
        _mainCoordinator.show(Option.Map(coordinates, place))
    }

    fun navigateToOrganisation(organisationId: Long) {
        _tabCoordinator.organisation(organisationId)
    }
}
