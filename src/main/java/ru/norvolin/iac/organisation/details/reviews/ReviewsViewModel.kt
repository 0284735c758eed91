/*
 * Fills two agents for the reviews screen: rates, loaded page by page, and organisationData,
 * loaded once. Both loaders are wired in init and send the id to their interactor. Their
 * subscriptions are kept in subscriptions, and any failure from either goes to the same errors
 * stream.
 */
package ru.norvolin.iac.organisation.details.reviews

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.warn

import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.loadPaged
import ru.norvolin.iac.core.loadSingle
import ru.norvolin.iac.core.mapToLoaderResult
import ru.norvolin.iac.core.interaction.GetOrganisationRatesInteractor
import ru.norvolin.iac.core.interaction.OrganizationDetailInteractor
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.core.variable.agent
import ru.norvolin.iac.organisation.details.OrganisationDetailsDataState

class ReviewsViewModel(private val _getOrganisationRatesInteractor: GetOrganisationRatesInteractor,
                       private val _organizationDetailInteractor: OrganizationDetailInteractor
) : BaseViewModel(), AnkoLogger {

  val rates = agent(ReviewsDataState.start)

  val organisationData = agent(OrganisationDetailsDataState.start)

  private val _errors = PublishSubject.create<Throwable>()
  val errors: Observable<Throwable> = _errors

  init {
    rates.loadPaged { page, id, _ ->
      _getOrganisationRatesInteractor.execute(GetOrganisationRatesInteractor.Request(id, page))
        .mapToLoaderResult()
        .doOnError {
          // This warn call also passes the throwable, while the details failure below logs only
          // the message.
          warn("Failed load rates", it)
          _errors.onNext(it)
        }
    }.addTo(subscriptions)

    // The details come as one result through loadSingle, with no page number and no
    // mapToLoaderResult step.
    organisationData.loadSingle { id, _ ->
      _organizationDetailInteractor.execute(OrganizationDetailInteractor.Request(id))
        .doOnError {
          warn("Failed load organization details")
          _errors.onNext(it)
        }
    }.addTo(subscriptions)
  }
}
