/*
 * Changes the signed-in user's password on the server. The account from the account helper
 * supplies the cookie and CSRF token, and the three password fields go into the API request
 * unchanged.
 */
package ru.norvolin.iac.core.interaction

import io.reactivex.Completable

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.request.ChangePasswordRequest
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.core.manager.auth.AccountHelper

class ChangePasswordInteractor(
    private val weSpbApi: WeSpbApi,
    private val accountHelper: AccountHelper
) : Interactor<ChangePasswordInteractor.Request, Completable> {

    class Request(
        val oldPassword: String,
        val newPassword: String,
        val repeatPassword: String
    )

    /**
     * Nothing here checks that newPassword and repeatPassword match; all three values are sent to
     * the server as given.
     */
    override fun execute(request: ChangePasswordInteractor.Request): Completable =
        accountHelper.withRequireAccount().run { account ->
            weSpbApi.changePassword(
                account.cookie, account.csrfToken,
                ChangePasswordRequest(
                    oldPassword = request.oldPassword,
                    newPassword = request.newPassword,
                    repeatPassword = request.repeatPassword
                )
            )
        }


}
