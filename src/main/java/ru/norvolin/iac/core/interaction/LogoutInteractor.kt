/*
 * Signs the user out by removing the stored account on the io scheduler and then deleting the
 * Firebase instance ID.
 */
package ru.norvolin.iac.core.interaction

import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.Completable
import ru.norvolin.iac.common.Interactor
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.repositiry.account.AccountRepository

class LogoutInteractor(private val accountRepository: AccountRepository): Interactor<Unit, Completable> {

    override fun execute(request: Unit): Completable {
        // observeOn keeps the following deletion on an io thread. If the removal fails, the
        // instance ID is not deleted.
        return accountRepository.remove()
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.io())
                .andThen(Completable.fromAction {
                    // Отвязка от FCM
                    FirebaseInstanceId.getInstance().deleteInstanceId()
                })
    }
}
