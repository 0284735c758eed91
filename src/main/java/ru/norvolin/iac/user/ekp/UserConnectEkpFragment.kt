/*
 * Collects an ekp number and submits it for linking through UserConnectEkpViewModel. Input is
 * regrouped into dash-separated blocks of four, and save sends it with the dashes stripped.
 * Results arrive through ekpData: errors or a detail are shown on the input layout, and anything
 * else opens the profile of the user id set by newInstance. Non-HTTP failures go separately
 * through the basic error handler.
 */
package ru.norvolin.iac.user.ekp

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.profile__connect_ekp.*
import kotlinx.android.synthetic.main.profile__connect_ekp.view.*
import kotlinx.serialization.ImplicitReflectionSerializer
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.di.screen.ErrorHandlerModule

/**
 * Binds a provider that builds the view model from two injected instances, matched in order to its
 * coordinator and interactor parameters.
 */
class UserConnectEkpFragment : BaseFragment({
    bind<UserConnectEkpViewModel>(ViewModelResolution.internal) with provider {
        UserConnectEkpViewModel(
            instance(),
            instance()
        )
    }
}), ErrorReceiver {

    // Null when the fragment was not built by newInstance, in which case a successful link
    // navigates nowhere.
    val userId: Long? by lazy { arguments?.get(USER_ID_ARG) as? Long }

    private val _viewModel: UserConnectEkpViewModel by instance(ViewModelResolution.`public`)
    private val _errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC)

    override fun onResume() {
        super.onResume()
        changeStatusBarColor(R.color.colorLightStatusBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile__connect_ekp, container, false)
    }

    @ImplicitReflectionSerializer
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeToolbar(toolbar, getString(R.string.profile__details__connect_ekp__title))

        // Dashes are dropped before sending, so a field showing 1234-5678 submits 12345678.
        saveButton
            .clicks()
            .subscribe { _viewModel.linkEkp(view.ekpNumberEditView.editableText.toString().replace("-", "")) }
            .addTo(subscriptions)

        // Groups the entered number into blocks of four characters separated by dashes
        ekpNumberEditView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) { }
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) { }
            // For 13 characters 1234567890123, dashes go in at 4, 9 and 14, giving
            // 1234-5678-9012-3; indices 9 and 14 allow for the dashes already inserted. No dash is
            // added after a third.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val clean = text.toString().replace("-", "")
                val formatted = StringBuilder(clean)
                if (clean.length > 4)
                    formatted.insert(4, "-")
                if (clean.length > 8)
                    formatted.insert(9, "-")
                if (clean.length > 12)
                    formatted.insert(14, "-")

                // setText fires this listener again; this comparison ends that second pass, and
                // the cursor is then moved to the end.
                if (text.toString() != formatted.toString()) {
                    ekpNumberEditView.setText(formatted)
                    ekpNumberEditView.setSelection(formatted.length)
                }
            }
        })

        // The view model posts an empty response on success, so only a non-empty errors list or
        // detail counts as failure; a null value also navigates.
        _viewModel.ekpData.observe(viewLifecycleOwner, Observer { response ->
            if (response != null && (response.errors.isNotEmpty() || !response.detail.isNullOrEmpty())) {
                if (response.errors.isNotEmpty()) {
                    view.ekpNumberEditLayout.error = response.errors.joinToString()
                } else {
                    view.ekpNumberEditLayout.error = response.detail
                }
            } else {
                userId?.let { _viewModel.navigateToProfile(it) }
            }
        })

        _errorHandler.handleErrors(_viewModel).addTo(subscriptions)
    }

    override fun errorParentView(): View = containerView

    companion object {
        private const val USER_ID_ARG = "USER_ID_ARG"
        fun newInstance(id: Long) = UserConnectEkpFragment().apply {
            arguments = bundleOf(USER_ID_ARG to id)
        }
    }
}
