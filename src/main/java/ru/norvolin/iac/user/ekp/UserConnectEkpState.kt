/*
 * Screen state for ekp linking, a BasicDataState specialised to LinkEkpErrorResponse, Long and
 * Unit.
 */
package ru.norvolin.iac.user.ekp

import ru.norvolin.iac.api.reponse.error.LinkEkpErrorResponse
import ru.norvolin.iac.core.BasicDataState

internal typealias UserConnectEkpStateBase =
        BasicDataState<LinkEkpErrorResponse, Long, Unit, UserConnectEkpState>

/**
 * Private, so instances come only from start or create.
 */
class UserConnectEkpState private constructor(
    data: BasicDataState.Data<LinkEkpErrorResponse, Long, Unit> = BasicDataState.Data(filter = Unit)
) : BasicDataState<LinkEkpErrorResponse, Long, Unit, UserConnectEkpState>(data) {

    override val self = this

    // Wraps the given data in a new state rather than changing this one.
    override fun create(data: BasicDataState.Data<LinkEkpErrorResponse, Long, Unit>): UserConnectEkpState =
        UserConnectEkpState(
            data
        )

    companion object {
        // The initial state has empty data with a Unit filter.
        val start = UserConnectEkpState()
    }
}
