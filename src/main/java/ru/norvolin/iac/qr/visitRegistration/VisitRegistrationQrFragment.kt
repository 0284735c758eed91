/*
 * Registers a visit by QR code. A continuously decoding barcode view sends each decoded text, with
 * the event id taken from the fragment arguments, to the view model. The view model answers
 * through three observed streams, which switch a ViewFlipper between the scanner, loading and
 * status slides. Scanning pauses as soon as a code is read, so one result is handled at a time
 * until showScanner resumes it. The fragment must be created through newInstance, because the
 * event id is read from its arguments.
 */
package ru.norvolin.iac.qr.visitRegistration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import kotlinx.serialization.ImplicitReflectionSerializer
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.core.ResourceProvider
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.extensions.initializeToolbar

/**
 * This fragment represent 3 screens at the same time.
 * First is a qr code scanner and event registration process.
 * Second is just a loading screen that appears while the scanned qr is being processed
 * Third screen represents a result of operation, it tells you what's happened after read a qr
 */
class VisitRegistrationQrFragment : BaseFragment({ fragment ->
    bind<VisitRegistrationQrViewModel>(tag = ViewModelResolution.internal) with provider {
        // The provider builds a new view model on each resolution under the internal tag, and the
        // fragment's context must be attached by then for the ResourceProvider.
        VisitRegistrationQrViewModel(
            instance(),
            instance(),
            ResourceProvider(fragment.requireContext())
        )
    }
}), ErrorReceiver {

    // Resolved under the public tag, not the internal one bound above; ViewModelResolution and
    // BaseFragment decide how the two relate.
    @Suppress("PrivatePropertyName")
    private val _viewModel: VisitRegistrationQrViewModel by instance(tag = ViewModelResolution.`public`)

    // Read on first access and then cached; missing arguments or a non-Long value throw
    // IllegalStateException, for example in a fragment made with the bare constructor.
    private val eventId: Long by lazy {
        arguments?.get(QR_CODE_EVENT_ID_ARG) as? Long ?: throw IllegalStateException("Wrong eventId")
    }

    companion object {
        const val QR_CODE_EVENT_ID_ARG = "QR_CODE_EVENT_ID_ARG"

        fun newInstance(eventId: Long) = VisitRegistrationQrFragment().apply {
            // Keeping the id in the argument bundle lets it survive fragment recreation.
            arguments = bundleOf(QR_CODE_EVENT_ID_ARG to eventId)
        }
    }

    override fun onResume() {
        super.onResume()
        // The camera is restarted on return while the scanner screen is shown, and onStop pauses it again.
        if (requireView().findViewById<ViewFlipper>(R.id.viewSwitcher).displayedChild == VisitRegistrationQrViewModel.SCANNER_SLIDE) {
            requireView().findViewById<BarcodeView>(R.id.barcodeView).resume()
        }
        activity?.let {
            // Reapplied on every resume, so the colour returns after coming back from another
            // screen.
            it.window.statusBarColor = ContextCompat.getColor(it, R.color.colorWhiteAlpha50)
        }
    }

    override fun onStop() {
        super.onStop()
        // Pauses on every stop, whatever slide is shown, so the camera preview halts in the
        // background.
        requireView().findViewById<BarcodeView>(R.id.barcodeView).pause()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{
        return inflater.inflate(R.layout.visit_registration__qr, container, false)
    }

    @ImplicitReflectionSerializer
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // decodeContinuous keeps sending results until paused, so the callback pauses first to
        // stop the same code being reported again while the view model processes it.
        requireView().findViewById<BarcodeView>(R.id.barcodeView).decodeContinuous(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult) {
                requireView().findViewById<BarcodeView>(R.id.barcodeView).pause()
                _viewModel.onQrWasRecognized(result.text, eventId)
            }
        })

        // Observers are tied to viewLifecycleOwner, so they detach with the view and are
        // registered again for a new one.
        initObservers()
    }

    private fun initObservers() {
        // Toolbar title, button text and icon arrive as resource ids, and the click listener is
        // replaced on each emission, so only the latest action runs.
        _viewModel.onStatusScreenDataReceived.observe(viewLifecycleOwner, Observer { data ->
            initializeToolbar(requireView().findViewById<Toolbar>(R.id.toolbarResult), getString(data.toolbarTitle))
            requireView().findViewById<ViewFlipper>(R.id.viewSwitcher).displayedChild = VisitRegistrationQrViewModel.STATUS_SLIDE
            requireView().findViewById<TextView>(R.id.actionButton).setText(data.buttonTextId)
            requireView().findViewById<TextView>(R.id.actionButton).setOnClickListener {
                data.onActionButtonClicked()
            }
            // A null description falls back to the invalid-QR message.
            requireView().findViewById<TextView>(R.id.statusDescription).text =
                data.description
                    ?: getString(R.string.event__details__visitor_registration_qr_invalid_qr)
            requireView().findViewById<ImageView>(R.id.statusIcon).setImageResource(data.statusIcon)
        })

        _viewModel.showLoading.observe(viewLifecycleOwner, Observer {
            // The loader toolbar is initialised without a title.
            initializeToolbar(requireView().findViewById<Toolbar>(R.id.toolbarLoader))
            requireView().findViewById<ViewFlipper>(R.id.viewSwitcher).displayedChild = VisitRegistrationQrViewModel.LOADING_SLIDE
        })
        _viewModel.showScanner.observe(viewLifecycleOwner, Observer {
            initializeToolbar(
                requireView().findViewById<Toolbar>(R.id.toolbarScanner),
                getString(R.string.event__details__visitor_registration)
            )
            requireView().findViewById<ViewFlipper>(R.id.viewSwitcher).displayedChild = VisitRegistrationQrViewModel.SCANNER_SLIDE
            // This resume restarts decoding after the scan callback paused it.
            requireView().findViewById<BarcodeView>(R.id.barcodeView).resume()
        })
    }

    // Errors reported through ErrorReceiver use containerView as their parent view.
    override fun errorParentView(): View = requireView().findViewById<LinearLayout>(R.id.containerView)
}
