/*
 * Starts paged loading of vacancies into the vacancies agent as soon as the view model is built.
 * Load failures are reported on the errors stream, and vacancy selection is forwarded to the tab
 * coordinator.
 */
package ru.norvolin.iac.vacancy.page

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.interaction.GetVacanciesInteractor
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class VacanciesPageViewModel(
  private val _getVacanciesInteractor: GetVacanciesInteractor,
  private val _tabCoordinator: TabCoordinator) : BaseViewModel(), AnkoLogger {

  val vacancies: Agent<VacanciesDataState> = agent(VacanciesDataState.start)
  private val _errors = PublishSubject.create<Throwable>()
  val errors: Observable<Throwable> = _errors

  init {

    // The loader takes the page number and the state's params and ignores its third argument. The
    // returned subscription is added to subscriptions.
    vacancies.loadPaged { pageNumber, params, _ ->
      _getVacanciesInteractor.execute(GetVacanciesInteractor.Request(pageNumber, params))
        .mapToLoaderResult()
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
