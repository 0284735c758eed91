/*
 * Holds a paged list of achievements as immutable state built on BasicDataState, with Long as its
 * second type argument and Unit as its filter. New copies come from create, and start is the
 * initial value.
 */
package ru.norvolin.iac.user.achievements

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.value.Achievement

internal class UserAchievementsDataState private constructor(
    data: BasicDataState.Data<ImmutableList<Achievement>, Long, Unit> = BasicDataState.Data(filter = Unit)
) : BasicDataState<ImmutableList<Achievement>, Long, Unit, UserAchievementsDataState>(data) {

    /**
     * Implements the base factory so that new Data is wrapped in this concrete type instead of the
     * base type.
     */
    override fun create(data: BasicDataState.Data<ImmutableList<Achievement>, Long, Unit>): UserAchievementsDataState =
        UserAchievementsDataState(data)

    /**
     * Gives the base class a reference typed as the concrete state.
     */
    override val self: UserAchievementsDataState get() = this

    companion object {
        val start: UserAchievementsDataState = UserAchievementsDataState()
    }
}
