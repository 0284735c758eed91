/*
 * Displays one event's details, identified by a Long id that callers pass in through
 * createArguments. The constructor's module binds a view model and a list adapter. onViewCreated
 * sets up the toolbar, the refresh view and the list, then routes each adapter click stream to a
 * view-model navigation call. It also turns eventData states into loading, content or empty views
 * and passes throttled errors to the error handler. Every subscription goes into the inherited
 * subscriptions, and the initial load request is sent last, once all the observers are attached.
 */
package ru.norvolin.iac.event.details

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.event__details.view.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.isNullOrEmpty
import ru.norvolin.iac.common.extensions.rx.RxSchedulers
import ru.norvolin.iac.core.LoadDataStage
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.entity.EventDetail
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.extensions.initialize
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.manager.imageLoading.GlideApp
import ru.norvolin.iac.core.notifyRefresh
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.event.details.list.EventDetailsAdapter

class EventDetailsFragment : BaseFragment({
    bind<EventDetailsViewModel>(ViewModelResolution.internal) with provider {
        EventDetailsViewModel(
            instance(), instance(), instance()
        )
    }
    /**
     * A provider builds a new adapter on each lookup; this fragment resolves it once through the
     * _adapter field.
     */
    bind() from provider {
        EventDetailsAdapter()
    }
}), ErrorReceiver {

    private val _viewModel: EventDetailsViewModel by instance(ViewModelResolution.public)
    private val _errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC)
    private val _adapter: EventDetailsAdapter by instance()
    // Lazy because requireActivity throws until the fragment is attached; the first use is inside
    // a click handler.
    private val rxPermissions: RxPermissions by lazy {
        RxPermissions(requireActivity())
    }

    // Error messages from ErrorReceiver are shown inside the layout's containerView.
    override fun errorParentView(): View = requireView().containerView

    // The status bar colour is set again on every resume, and nothing here restores it on leaving.
    override fun onResume() {
        super.onResume()
        activity?.let {
            it.window.statusBarColor =
                ContextCompat.getColor(it, R.color.colorLightStatusBar)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.event__details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeToolbar(requireView().toolbar)
        requireView().refreshView.run(SwipeRefreshLayout::initialize)
        _adapter.attachTo(requireView().eventDetailsList)
        // Dark navigation icon once the header is almost collapsed, white over the image otherwise
        requireView().appbarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (requireView().collapsingLayout.height + verticalOffset < (ViewCompat.getMinimumHeight(requireView().collapsingLayout)
                        * 2)) {
                requireView().toolbar.navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.colorIcon))
            } else {
                requireView().toolbar.navigationIcon?.setTint(ContextCompat.getColor(requireContext(), android.R.color.white))
            }
        })

        _adapter.mapButtonClicks
            .subscribe { _viewModel.navigateToMap(it.coordinates, it.place) }
            .addTo(subscriptions)

        _adapter.additionalInfoClicks
            .subscribe { _viewModel.navigateToAdditionalInfo(it.title, it.info) }
            .addTo(subscriptions)

        _adapter.similarEventsClicks
            .subscribe { _viewModel.navigateToSimalarEvents(it) }
            .addTo(subscriptions)

        _adapter.dobroLinksClicks
            .subscribe { _viewModel.navigateToDobro(it) }
            .addTo(subscriptions)

        // The alert and the permission request need the main thread, so emissions are moved there
        // first.
        _adapter.registerVisitorQrEventEventsClicks
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val eventId = it
                // If the camera permission is already granted, navigation happens at once;
                // otherwise an explanatory dialog comes first.
                if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                    _viewModel.navigateToVisitorRegistrationQr(eventId)
                } else {
                    requireActivity().alert(Appcompat) {
                        messageResource = R.string.event__details__visitor_registration_qr_permission

                        positiveButton(R.string.alerts_ok) {
                            it.dismiss()

                            // The request emits true only when the user grants the permission, and
                            // only then does navigation happen.
                            rxPermissions
                                .request(Manifest.permission.CAMERA)
                                .subscribe { if (it) _viewModel.navigateToVisitorRegistrationQr(eventId) }
                        }

                        negativeButton(R.string.alerts_cancel) { it.cancel() }
                    }.show()
                }
            }
            .addTo(subscriptions)

        _adapter.organisationClicks
            .subscribe { _viewModel.navigateToOrganisation(it.id) }
            .addTo(subscriptions)

        _adapter.ratesClicks
            .subscribe { _viewModel.navigateToRates(it.id) }
            .addTo(subscriptions)

        // Each swipe gesture sends a refresh command into the same eventData channel that the
        // observer below renders.
        requireView().refreshView.refreshes()
            .subscribe { _viewModel.eventData.send { refresh() } }
            .addTo(subscriptions)

        _viewModel.eventData
            .toObservable()
            .notifyRefresh(requireView().refreshView, RxSchedulers.main())
            .subscribeBy(
                onNext = {
                    when (it.stage) {
                        LoadDataStage.await -> showEmptyState()
                        // During loading, data that is already loaded stays on screen instead of
                        // the spinner, so a refresh does not blank the content.
                        LoadDataStage.inProgress -> it.loadedData ?. let { showEventDetails(it) } ?: showLoading()
                        // A finished load that produced no data falls back to the empty state.
                        LoadDataStage.completed -> it.loadedData ?. let { showEventDetails(it) } ?: showEmptyState()
                    }
                }
            ).addTo(subscriptions)

        // throttleFirst passes an error and then drops the following ones for two seconds. Errors
        // at 0s, 1s and 2.5s therefore produce handling at 0s and 2.5s only.
        _viewModel.errors
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribeBy(
                onNext = { _errorHandler.handle(it) }
            ).addTo(subscriptions)

        (arguments?.getLong(EVENT_ID_EXTRA) ?: error("Illegal event id"))
            .let { eventId -> _viewModel.eventData.send { loadIfAwaiting(eventId) } }
    }

    private fun showLoading() {
        requireView().loadingView.visibility = View.VISIBLE
    }

    // Hides the loader and sizes the header according to whether the event has an image. The image
    // loads into the avatar with a placeholder before the list items are set.
    private fun showEventDetails(event: EventDetail) {
        requireView().loadingView.visibility = View.GONE
        val hasImage = event.image.isNullOrEmpty().not()
        setEnabledCollapsingView(hasImage)
        if (hasImage) {
            GlideApp.with(requireContext())
                .load(event.image)
                .placeholder(R.drawable.ic_image_placeholder)
                .into(requireView().eventAvatarView)
        }
        _adapter.setItems(event)
    }

    // Does nothing while the fragment has no context. When enabled, the header gets the fixed
    // profile_header_height and the avatar is shown. When disabled, the header wraps its content
    // and the avatar is removed from the layout.
    private fun setEnabledCollapsingView(enabled: Boolean) {
        context?.let { context ->
            requireView().collapsingLayout.apply {
                layoutParams.apply {
                    if (enabled) {
                        height = context.resources.getDimensionPixelOffset(R.dimen.profile_header_height)
                    } else {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
            requireView().eventAvatarView.visibility = if (enabled) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    // An empty result hides the loader and collapses the header, because there is no image to
    // show.
    private fun showEmptyState() {
        requireView().loadingView.visibility = View.GONE
        setEnabledCollapsingView(false)
    }


    companion object {
        private const val EVENT_ID_EXTRA = "EVENT_ID_EXTRA"

        /**
         * This is the only bundle shape that onViewCreated reads. A fragment created with no
         * arguments throws "Illegal event id" when its view is created.
         */
        fun createArguments(eventId: Long) = bundleOf(
            EVENT_ID_EXTRA to eventId
        )
    }
}
