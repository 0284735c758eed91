/*
 * Holds one user's details as immutable state built on BasicDataState, with Long as its second
 * type argument and Unit as its filter. start is the initial value.
 */
package ru.norvolin.iac.user.details

import ru.norvolin.iac.core.BasicDataState
import ru.norvolin.iac.core.domain.entity.UserDetails

internal class UserDataState private constructor(
    data: BasicDataState.Data<UserDetails, Long, Unit> = BasicDataState.Data(filter = Unit)
) : BasicDataState<UserDetails, Long, Unit, UserDataState>(data) {

    /**
     * Wraps new Data in this concrete type so copies stay UserDataState.
     */
    override fun create(data: BasicDataState.Data<UserDetails, Long, Unit>): UserDataState =
        UserDataState(data)

    override val self: UserDataState get() = this

    companion object {
        val start: UserDataState = UserDataState()
    }
}
