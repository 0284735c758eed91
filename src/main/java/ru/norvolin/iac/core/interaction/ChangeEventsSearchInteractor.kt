/*
 * Reads the current event filter and writes back a copy whose query is the request's query passed
 * through nullIfEmpty, with every other field unchanged.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable

import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.repositiry.filter.event.EventFilterRepository
import ru.norvolin.iac.core.string.nullIfEmpty

class ChangeEventsSearchInteractor(
    private val eventFilterRepository: EventFilterRepository,
) : Interactor<ChangeEventsSearchInteractor.Request, Completable> {

    class Request(
        val query: String,
    )

    override fun execute(request: Request): Completable =
        eventFilterRepository.get()
            .flatMapCompletable {
                /**
                 * update runs only after get emits a filter, so a failed read writes nothing.
                 */
                eventFilterRepository.update(
                    it.copy(query = request.query.nullIfEmpty())
                )
            }

}
