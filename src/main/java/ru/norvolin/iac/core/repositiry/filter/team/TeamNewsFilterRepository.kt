/*
 * Narrows the general filter repository contract to team news filters, typing reads, change
 * streams and resets to TeamNewsFilter and adding a whole-filter update.
 */
package ru.norvolin.iac.core.repositiry.filter.team

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import ru.norvolin.iac.core.domain.value.TeamNewsFilter
import ru.norvolin.iac.core.repositiry.filter.FilterRepository

interface TeamNewsFilterRepository : FilterRepository {

    override fun get(): Single<TeamNewsFilter>

    override fun changes(): Flowable<TeamNewsFilter>

    fun update(filter: TeamNewsFilter): Completable

    override fun invalidate(): Completable
}
