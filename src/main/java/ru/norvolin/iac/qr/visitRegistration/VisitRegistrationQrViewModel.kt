/*
 * Runs visitor registration by QR scan: a recognized text is checked locally as a numeric visitor
 * id, then sent with the event id to the registration interactor on an IO thread. The result comes
 * back on the main thread and becomes StatusScreenData, posted to LiveData for the view. Three
 * LiveData fields tell the view which state to show: scanner, loading or status. Each status
 * button action leads back to the scanner, except an event-level error, which pops the back stack.
 */
package ru.norvolin.iac.qr.visitRegistration

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers

import kotlinx.serialization.ImplicitReflectionSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.parse

import org.jetbrains.anko.AnkoLogger

import retrofit2.HttpException

import ru.norvolin.iac.R
import ru.norvolin.iac.api.request.RegisterParticipantEventRequest
import ru.norvolin.iac.common.BaseViewModel
import ru.norvolin.iac.core.ResourceProvider
import ru.norvolin.iac.core.errorHandler.ErrorStateOwner
import ru.norvolin.iac.core.interaction.RegistrationUserToEventInteractor
import ru.norvolin.iac.core.rx.addTo
import ru.norvolin.iac.navigation.coordinator.MainCoordinator

class VisitRegistrationQrViewModel(
        private val _mainCoordinator: MainCoordinator,
        private val _registrationUserToEventInteractor: RegistrationUserToEventInteractor,
        private val resourceProvider: ResourceProvider)
    : BaseViewModel(), ErrorStateOwner, AnkoLogger {

    private val _errors = PublishSubject.create<Throwable>()

    /**
     * Each post replaces the status page content, including the lambda run by its action button.
     */
    val onStatusScreenDataReceived = MutableLiveData<StatusScreenData>()
    /**
     * Unit payloads act as bare signals; observers react to the emission, not to a value.
     */
    val showLoading = MutableLiveData<Unit>()
    val showScanner = MutableLiveData<Unit>()

    init {
        // The scanner is the first state, so the view starts scanning as soon as it observes.
        showScanner.postValue(Unit)
    }

    override val errors: Observable<Throwable>
        get() = _errors

    @ImplicitReflectionSerializer
    fun onQrWasRecognized(text: String, eventId: Long) {

        // Text that fails the check never reaches the network, which is what makes the plain
        // toLong below safe.
        if (preValidateQrCode(text)) {

            _registrationUserToEventInteractor
                    .execute(RegisterParticipantEventRequest(
                            eventId = eventId,
                            visitorId =  text.toLong(),
                            registrationMethod = "qr_scan"))
                    .doOnSubscribe { showLoading.postValue(Unit) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { processError(it) }
                    .subscribe({
                        showSuccess {
                            showScanner.postValue(Unit)
                        }
                    }, {
                        // handled within doOnError
                    })
                    .addTo(subscriptions)
        } else {
            showError(
                    resourceProvider.getString(R.string.event__details__visitor_registration_qr_invalid_qr),
                    R.string.event__details__visitor_registration_qr_scan_another_code) {
                showScanner.postValue(Unit)
            }
        }
    }

    @ImplicitReflectionSerializer
    private fun processError(throwable: Throwable) {
        try {
            if (throwable is HttpException) {
                // The error body can only be read once, so it is kept in a local string for
                // parsing.
                val errorJsonString = throwable.response().errorBody()?.string()

                if (errorJsonString != null) {

                    // Malformed or unexpected JSON throws here and ends in the catch below, which
                    // shows the unknown-error status.
                    val errorResponse = Json.parse<VisitRegistrationError>(errorJsonString)

                    // Event errors win over participant errors; an event error offers a return to
                    // the event rather than another scan.
                    if (errorResponse.event != null) {
                        showError(
                                errorResponse.event?.firstOrNull(),
                                R.string.event__details__visitor_registration_qr_return_to_event) {
                            _mainCoordinator.popBackStack()
                        }
                    } else if (errorResponse.participantError != null) {

                        // A participant error concerns the scanned person, so the button lets the
                        // user scan a different code.
                        showError(
                                errorResponse.participantError?.firstOrNull(),
                                R.string.event__details__visitor_registration_qr_scan_another_code) {
                            showScanner.postValue(Unit)
                        }

                    } else {
                        showErrorUnknownError()
                    }

                } else {
                    showErrorUnknownError()
                }
            } else {
                showErrorUnknownError()
            }

        } catch (error: Throwable) {
            // Any failure while reading or parsing the error falls back to the generic message.
            showErrorUnknownError()
        }
    }

    private fun showErrorUnknownError() {
        showError(
                resourceProvider.getString(R.string.error_unknown),
                R.string.event__details__visitor_registration_qr_scan_another_code) {

            showScanner.postValue(Unit)
        }
    }

    private fun showError(description: String?,
                          buttonResId: Int,
                          buttonAction: () -> Unit) {

        // A null description, for example from firstOrNull on an empty error list, is replaced by
        // the unknown-error text.
        onStatusScreenDataReceived.postValue(
                StatusScreenData(
                        description = description ?: resourceProvider.getString(R.string.error_unknown),
                        toolbarTitle = R.string.event__details__visitor_registration_qr_error,
                        statusIcon = R.drawable.ic_error,
                        buttonTextId = buttonResId,
                        onActionButtonClicked = buttonAction
                )
        )
    }

    internal fun showSuccess(buttonAction: () -> Unit) {
        onStatusScreenDataReceived.postValue(
                StatusScreenData(
                        description = resourceProvider.getString(R.string.event__details__visitor_registration_qr_success),
                        toolbarTitle = R.string.event__details__visitor_registration_qr_success_title,
                        statusIcon = R.drawable.ic_success,
                        buttonTextId = R.string.event__details__visitor_registration_qr_scan_another_code,
                        onActionButtonClicked = buttonAction
                )
        )
    }

    // The code must be a participant id, i.e. digits that fit into a Long
    private fun preValidateQrCode(text: String): Boolean {
        // For example, a 20-digit code passes the digit check but overflows Long, so toLongOrNull
        // returns null and the code is rejected.
        return TextUtils.isDigitsOnly(text) && text.toLongOrNull() != null
    }

    companion object {
        const val SCANNER_SLIDE = 0
        const val LOADING_SLIDE = 1
        const val STATUS_SLIDE = 2
    }
}
