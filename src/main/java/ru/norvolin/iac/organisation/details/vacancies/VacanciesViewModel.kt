/*
 * Drives an organisation's vacancies tab. It owns the vacancies agent, starts paged loading as
 * soon as it is constructed, and forwards vacancy taps to the tab coordinator. Each page is
 * fetched by the interactor for the organisation id and page number that the loader supplies. A
 * failed fetch is logged and pushed to errors, and the error still flows on to the loader because
 * doOnError does not consume it.
 */
package ru.norvolin.iac.organisation.details.vacancies

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.interaction.GetOrganisationVacanciesInteractor
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class VacanciesViewModel(
    private val _getOrganisationVacanciesInteractor: GetOrganisationVacanciesInteractor,
    private val _tabCoordinator: TabCoordinator
) : BaseViewModel(), AnkoLogger {

    val vacancies: Agent<VacanciesDataState> = agent(VacanciesDataState.start)

    /**
     * PublishSubject emits only to current subscribers, so errors raised before the UI subscribes
     * are not replayed.
     */
    private val _errors = PublishSubject.create<Throwable>()
    val errors: Observable<Throwable> = _errors

    init {
        vacancies.loadPaged { page, organisationId, _ ->
            _getOrganisationVacanciesInteractor.execute(
                GetOrganisationVacanciesInteractor.Request(organisationId, page)
            ).mapToLoaderResult()
                .doOnError {
                    warn("Failed load vacancies", it)
                    _errors.onNext(it)
                }
        }.addTo(subscriptions)
    }

    fun navigateToVacancy(vacancyId: Long) {
        _tabCoordinator.vacancy(vacancyId)
    }
}
