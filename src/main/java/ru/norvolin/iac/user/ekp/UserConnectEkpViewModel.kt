/*
 * Runs the link request on an io thread and reports its outcome to the fragment. Success posts an
 * empty LinkEkpErrorResponse to ekpData; an HTTP failure's body is parsed into that type and
 * posted instead, while any other failure is emitted on errors. navigateToProfile hands the user
 * id to the tab coordinator.
 */
package ru.norvolin.iac.user.ekp

import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.serialization.ImplicitReflectionSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.parse
import org.jetbrains.anko.AnkoLogger
import retrofit2.HttpException
import ru.norvolin.iac.api.reponse.error.LinkEkpErrorResponse
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.LinkEkpInteractor
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.navigation.coordinator.TabCoordinator

class UserConnectEkpViewModel(
    private val _tabCoordinator: TabCoordinator,
    private val _linkEkpInteractor: LinkEkpInteractor
) : BaseViewModel(), ErrorStateOwner, AnkoLogger {
    override val errors: Observable<Throwable>
        get() = _errors
    private val _errors = PublishSubject.create<Throwable>()

    val ekpData = MutableLiveData<LinkEkpErrorResponse>()

    fun navigateToProfile(userId: Long) {
        _tabCoordinator.user(userId)
    }

    @ImplicitReflectionSerializer
    fun linkEkp(number: String) {
        // doOnError sees the failure before subscribe does, so HTTP errors are posted there and
        // then skipped in onError; without a body nothing is posted. A parse failure reaches
        // onError wrapped in a different exception and so goes to errors.
        _linkEkpInteractor.execute(LinkEkpInteractor.Request(number))
            .doOnError {
                println(it)
                if (it is HttpException) {
                    it.response().errorBody()?.string()?.run {
                        val errors = Json.parse<LinkEkpErrorResponse>(this)
                        this.run {
                            println(this)
                            println(errors)
                            ekpData.postValue(errors)
                        }
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ekpData.postValue(LinkEkpErrorResponse()) }, { if (it !is HttpException) _errors.onNext(it) })
            .addTo(subscriptions)
    }
}
