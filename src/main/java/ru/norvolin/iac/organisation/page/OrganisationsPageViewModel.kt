/*
 * Backs one organisations page by starting paged loading into an agent that holds
 * OrganisationsDataState. Loaded entities become view models, load failures go out as a stream,
 * and item taps are passed to the tab coordinator. The loading subscription is added to the
 * inherited subscriptions.
 */
package ru.norvolin.iac.organisation.page

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.interaction.GetOrganisationsInteractor
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.navigation.coordinator.TabCoordinator
import ru.norvolin.iac.organisation.binder.model.toViewModel

class OrganisationsPageViewModel(
        private val getOrganisationsInteractor: GetOrganisationsInteractor,
        private val tabCoordinator: TabCoordinator
) : BaseViewModel(), AnkoLogger {

    val organisations = agent(ru.norvolin.iac.organisation.page.OrganisationsDataState.Companion.start)
    /**
     * A PublishSubject passes on only the errors emitted after a subscriber attaches, and errors
     * is the read-only Observable view of it.
     */
    private val _errors = PublishSubject.create<Throwable>()
    val errors = _errors as Observable<Throwable>

    init {
        // Loads each page of organisations of the requested type and reports load failures to errors
        organisations.loadPaged { page, type, _: Unit ->
            getOrganisationsInteractor
                    .execute(GetOrganisationsInteractor.Request(page, type))
                    .map { it.map { it.toViewModel() } }
                    .mapToLoaderResult()
                    .doOnError {
                        // doOnError logs and republishes the failure but does not swallow it, so
                        // the error still travels downstream to loadPaged.
                        warn("Failed load organisations", it)
                        _errors.onNext(it)
                    }
        }.addTo(subscriptions)
    }

    fun navigateToOrganisation(organisationId: Long) {
        tabCoordinator.organisation(organisationId)
    }
}
