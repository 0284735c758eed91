/*
 * Loads similar vacancies page by page for a parent vacancy and opens a chosen vacancy through the
 * tab coordinator. The vacancies agent starts from SimilarVacanciesDataState.start; its loader
 * builds each request from the ParentVacancyId parameter and the page number, and load failures
 * are logged and pushed to errors.
 */
package ru.norvolin.iac.vacancy.similar

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.GetSimilarVacanciesInteractor
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class SimilarVacanciesViewModel(
    private val _getSimilarVacanciesInteractor: GetSimilarVacanciesInteractor,
    private val _tabCoordinator: TabCoordinator
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    val vacancies = agent(SimilarVacanciesDataState.start)

    private val _errors = PublishSubject.create<Throwable>()
    override val errors: Observable<Throwable> = _errors

    init {
        // params is the state's ParentVacancyId, so page N for parent id 42 is requested as
        // Request(42, N); the third argument is ignored.
        vacancies.loadPaged { page, params, _ ->
            _getSimilarVacanciesInteractor.execute(GetSimilarVacanciesInteractor.Request(params.id, page))
                .mapToLoaderResult()
                .doOnError { error ->
                    warn("Failed load similar vacancies", error)
                    _errors.onNext(error)
                }
        }.addTo(subscriptions)
    }

    fun navigateToVacancy(vacancyId: Long) {
        _tabCoordinator.vacancy(vacancyId)
    }
}
