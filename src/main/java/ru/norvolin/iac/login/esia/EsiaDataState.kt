/*
 * Immutable login state that follows the web page being shown and a stage of input, inProgress or
 * complete. Transitions return new instances built by mutate, which carries the validator along.
 * changePage is the only way into inProgress: it needs a validator-approved completion page plus a
 * cookie for the stored page. loginFailed and loginComplete assert through ContractsBuilder that
 * the stage is inProgress, then go to input or complete. The cookie getter makes the same
 * inProgress check before reading the cookie for the stored page.
 */
package ru.norvolin.iac.login.esia

import android.net.Uri
import android.webkit.CookieManager

import javax.annotation.CheckReturnValue

import ru.norvolin.iac.core.contract.ContractsBuilder
import ru.norvolin.iac.core.utils.validator.CompositeValidator
import ru.norvolin.iac.login.esia.EsiaDataState.Stage.*

class EsiaDataState
    private constructor(
        private val _data: Data,
        private val _validator: CompositeValidator
) {
    data class Data(val page: Uri, val stage: Stage = input)

    enum class Stage { input, inProgress, complete }

    // Lazy, so CookieManager.getInstance runs only when a cookie is first read, and again in every
    // new instance since mutate builds a fresh object.
    private val _cookieManager by lazy { CookieManager.getInstance() }

    val stage get() = _data.stage

    val page get() = _data.page

    // CookieManager.getCookie gives null when the URL has no cookies, which changePage treats as
    // not ready.
    private val _cookie get(): String? = _cookieManager.getCookie(page.toString())

    val cookie: String
        get() {

            ContractsBuilder.start
                .value(stage, "stage")
                .mustBeEqual { inProgress }
                .because("cookie granted not null only on inProgress stage")
                .build().assert()

            // Throws NullPointerException if the cookie vanished after entering inProgress; the
            // stage check runs first.
            val v = _cookie!!
            ContractsBuilder.start
            ContractsBuilder.empty.build().assert()
            return v
        }

    private fun mutate(mData: (Data) -> Data) = EsiaDataState(mData(_data), _validator)

    companion object {
        // A new flow begins at the input stage on startPage.
        fun start(startPage: Uri, validator: CompositeValidator) = EsiaDataState(Data(startPage), validator)
    }

    // A page the validator accepts as complete moves to inProgress only if a cookie exists for the
    // stored page's URL, and the stored page is then kept. Any other page is just recorded.
    @CheckReturnValue
    fun changePage(page: Uri) = mutate {
        if (_validator.validateEsiaCompleteUri(page) &&
            !_cookie.isNullOrEmpty()
        )
            it.copy(stage = inProgress)
        else it.copy(page = page)
    }

    @CheckReturnValue
    fun loginFailed() = mutate {

        // Failure from input or complete breaks this contract; on success the page is kept and
        // only the stage resets.
        ContractsBuilder.start
            .value(it.stage, "stage")
            .mustBeEqual { inProgress }
            .because("fail can be only on inProgress stage")
            .build().assert()

        val v = it.copy(stage = input)
        ContractsBuilder.start
        ContractsBuilder.empty.build().assert()
        v
    }

    @CheckReturnValue
    fun loginComplete() = mutate {

        ContractsBuilder.start
            .value(it.stage, "stage")
            .mustBeEqual { inProgress }
            .because("complete can be only on inProgress stage")
            .build().assert()

        val v = it.copy(stage = complete)
        ContractsBuilder.start
        ContractsBuilder.empty.build().assert()
        v
    }
}
