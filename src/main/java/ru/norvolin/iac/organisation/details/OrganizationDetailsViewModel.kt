/*
 * Connects organisationData to the detail interactor, so each load calls it with the query that
 * loadSingle passes. It also copies any load failure onto a separate error stream for observers.
 */
package ru.norvolin.iac.organisation.details

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.interaction.OrganizationDetailInteractor
import ru.norvolin.iac.core.loadSingle
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.Agent
import ru.norvolin.iac.core.variable.agent

class OrganizationDetailsViewModel(
        private val _organizationDetailInteractor: OrganizationDetailInteractor
) : BaseViewModel(), AnkoLogger {

    val organisationData: Agent<OrganisationDetailsDataState> = agent(OrganisationDetailsDataState.start)

    /**
     * PublishSubject keeps no history, so a subscriber sees only the errors raised after it
     * subscribes.
     */
    private val _errors = PublishSubject.create<Throwable>()
    val errors: Observable<Throwable> = _errors

    init {
        // The resulting subscription joins the base class's subscriptions instead of being held
        // here.
        organisationData
                .loadSingle { query, _ ->
                    _organizationDetailInteractor
                            .execute(
                                    OrganizationDetailInteractor.Request(query)
                            )
                            .doOnError {
                                // doOnError only observes, so after it is logged and published the
                                // error still flows on to loadSingle.
                                warn("Failed load organization details")
                                _errors.onNext(it)
                            }
                }
                .addTo(subscriptions)
    }
}
