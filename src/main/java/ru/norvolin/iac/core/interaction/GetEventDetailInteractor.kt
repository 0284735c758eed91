/*
 * Loads the details of one event by id and delivers the result on the scheduler returned by
 * RxSchedulers.main().
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Single

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.domain.entity.EventDetail
import ru.norvolin.iac.core.repositiry.event.EventRepository

class GetEventDetailInteractor(
        private val eventDetailRepository: EventRepository
) : Interactor<GetEventDetailInteractor.Request, Single<EventDetail>> {

    override fun execute(request: Request): Single<EventDetail> {
        return eventDetailRepository
                .get(request.eventId)
                .observeOn(RxSchedulers.main())
    }

    class Request(val eventId: Long)
}
