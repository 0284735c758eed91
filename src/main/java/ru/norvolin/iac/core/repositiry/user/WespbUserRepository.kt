/*
 * Implements the user contract by calling the remote API and mapping each response to a domain
 * model inside the returned Single or Completable. Profile and achievement reads need only a user
 * id. getCurrent passes the given account's cookie and CSRF token. The EKP calls take their cookie
 * and token from the account supplied through AccountHelper's withRequireAccount.
 */
package ru.norvolin.iac.core.repositiry.user

import io.reactivex.Completable
import io.reactivex.Single

import ru.norvolin.iac.api.WeSpbApi
import ru.norvolin.iac.api.request.LinkEkpRequest
import ru.norvolin.iac.core.domain.entity.Account
import ru.norvolin.iac.core.domain.entity.OwnUserProfile
import ru.norvolin.iac.core.domain.entity.UserProfile
import ru.norvolin.iac.core.domain.value.Achievement
import ru.norvolin.iac.core.domain.value.Page
import ru.norvolin.iac.core.manager.auth.AccountHelper
import ru.norvolin.iac.core.repositiry.mapper.toDomainModel

class WespbUserRepository(
    private val weSpbApi: WeSpbApi,
    private val accountHelper: AccountHelper
) : UserRepository {

    override fun get(userId: Long): Single<UserProfile> {
        return weSpbApi
            .getUserProfile(userId)
            .map { it.toDomainModel() }
    }

    override fun getAchievements(userId: Long, offset: Int): Single<Page<Achievement>> {
        // Pages always hold ACHIEVEMENTS_PAGE_SIZE items while the caller's offset passes through
        // unchanged, so the next page starts at offset plus 10. The mapper converts the page
        // wrapper, and the lambda converts each achievement in it.
        return weSpbApi
            .getUserAchievements(userId, ACHIEVEMENTS_PAGE_SIZE, offset)
            .map { it.toDomainModel { achievement -> achievement.toDomainModel() } }
    }

    override fun getCurrent(account: Account): Single<OwnUserProfile> {
        return weSpbApi
            .getOwnUser(account.cookie, account.csrfToken)
            .map { it.toDomainModel() }
    }

    override fun unlinkEkp(): Completable {
        // The request is built from the cookie and CSRF token of the account that
        // withRequireAccount provides, so it depends on what that helper yields when no account is
        // present.
        return accountHelper.withRequireAccount().run {
            weSpbApi.unlinkEkp(it.cookie, it.csrfToken)
        }
    }

    override fun linkEkp(number: String): Completable {
        return accountHelper.withRequireAccount().run {
            weSpbApi.linkEkp(it.cookie, it.csrfToken, LinkEkpRequest(number))
        }
    }

    companion object {
        /**
         * Page size shared by every achievements request; changing it alters how callers must step
         * their offsets.
         */
        private const val ACHIEVEMENTS_PAGE_SIZE = 10
    }
}
