/*
 * Declares the reactive contract for loading the signed-in user's own profile, any user's profile
 * and offset-paged achievements, and for linking or unlinking an EKP number, which take no account
 * argument.
 */
package ru.norvolin.iac.core.repositiry.user

import io.reactivex.Completable
import io.reactivex.Single

import ru.norvolin.iac.core.domain.entity.Account
import ru.norvolin.iac.core.domain.entity.OwnUserProfile
import ru.norvolin.iac.core.domain.entity.UserProfile
import ru.norvolin.iac.core.domain.value.Achievement
import ru.norvolin.iac.core.domain.value.Page

interface UserRepository {
    fun getCurrent(account: Account): Single<OwnUserProfile>
    fun get(userId: Long): Single<UserProfile>
    fun getAchievements(userId: Long, offset: Int): Single<Page<Achievement>>
    fun unlinkEkp(): Completable
    fun linkEkp(number: String): Completable
}
