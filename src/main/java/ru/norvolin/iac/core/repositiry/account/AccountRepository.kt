/*
 * Declares reactive storage for one account: saving, reading and removing it, plus the ESIA login
 * page address.
 */
package ru.norvolin.iac.core.repositiry.account

import android.net.Uri
import io.reactivex.Completable
import io.reactivex.Maybe
import ru.norvolin.iac.core.domain.entity.Account

interface AccountRepository {

    fun put(account: Account): Completable

    fun get(): Maybe<Account>

    fun remove(): Completable

    val esiaLoginPage: Uri
}
