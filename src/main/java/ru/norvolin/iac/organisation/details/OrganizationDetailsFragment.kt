/*
 * Shows one organisation's details in a collapsing header above tabbed pages, driven by a view
 * model stream. The organisation id travels in the arguments built by createArguments, is read in
 * onViewCreated, and is passed both to the page adapter and to the view model's load request. Each
 * organisationData emission picks one of three view states: empty, loading or details. Showing
 * details rebuilds the tab list and attaches the adapter to the pager. Errors are throttled before
 * they reach the error handler.
 */
package ru.norvolin.iac.organisation.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat

import com.google.android.material.appbar.AppBarLayout

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.organization__detail.*
import kotlinx.collections.immutable.toImmutableList

import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.common.extensions.isNullOrEmpty
import ru.norvolin.iac.core.LoadDataStage
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.domain.entity.OrganisationDetails
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.manager.imageLoading.GlideApp
import ru.norvolin.iac.di.screen.ErrorHandlerModule

class OrganizationDetailsFragment : BaseFragment({
    // Screen-scoped view model binding, resolved through the internal tag
    bind<OrganizationDetailsViewModel>(tag = ViewModelResolution.internal) with provider {
        OrganizationDetailsViewModel(instance())
    }
}), ErrorReceiver{

    companion object{
        private const val EXTRA_ORGANIZATION_ID = "EXTRA_ORGANIZATION_ID"

        fun createArguments(organizationId: Long) =
            bundleOf(EXTRA_ORGANIZATION_ID to organizationId)
    }


    // Resolved lazily under the public tag, while the block above binds under the internal tag; it
    // is first touched in onViewCreated.
    private val _viewModel by instance<OrganizationDetailsViewModel>(tag = ViewModelResolution.public)

    private val _errorHandler: ErrorHandler by instance(tag = ErrorHandlerModule.ErrorHandlerType.BASIC)
    override fun errorParentView(): View {
        return containerView
    }

    // Assigned in onViewCreated before the data subscription starts, so showOrganisationDetails
    // can use it even on an immediate emission.
    private lateinit var _adapter: OrganizationDetailsPageAdapter

    override fun onResume() {
        super.onResume()
        this.activity?.apply {
            // Set again on every resume.
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorLightStatusBar)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.organization__detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only missing arguments throw; a bundle without the key yields 0 from getLong.
        val organizationId = (this.arguments)?.getLong(EXTRA_ORGANIZATION_ID) ?: error("Illegal organisation id")

        initializeToolbar(toolbar)

        _adapter = OrganizationDetailsPageAdapter(childFragmentManager, context!!, organizationId)

        // With at most five tabs, a limit of four keeps every page alive from any selected tab.
        viewPager.offscreenPageLimit = 4
        tabLayout.setupWithViewPager(viewPager)
        appbarLayout.addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                // The offset is 0 when fully expanded and grows negative while collapsing.
                // Example: height 600 and minimum height 150 give a threshold of 300, so offset
                // -350 (250 visible) tints the icon with colorIcon, and offset -200 (400 visible)
                // keeps it white.
                if (collapsingLayout.height + i <
                    2*ViewCompat.getMinimumHeight(collapsingLayout)) {
                    toolbar.navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.colorIcon))
                } else {
                    toolbar.navigationIcon?.setTint(ContextCompat.getColor(requireContext(), android.R.color.white))
                }
            }
        })

        _viewModel.organisationData
            .subscribeBy(
                onNext = {
                    when(it.stage){
                        LoadDataStage.await->{
                            showEmptyState()
                        }
                        // While reloading, data already loaded stays on screen instead of the
                        // spinner.
                        LoadDataStage.inProgress ->{
                            if(it.loadedData != null) {
                                it.loadedData?.apply {
                                    showOrganisationDetails(this)
                                }
                            }else{
                                showLoading()
                            }
                        }
                        // Finished with no data falls back to the empty state.
                        LoadDataStage.completed->{
                            if(it.loadedData != null) {
                                it.loadedData?.apply {
                                    showOrganisationDetails(this)
                                }
                            }else{
                                showEmptyState()
                            }
                        }
                        else ->{

                        }

                    }
                }
            )
            .addTo(subscriptions)
        // Only the first error in each two-second window is handled, and the rest are dropped.
        _viewModel.errors
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribeBy(onNext = {
                _errorHandler.handle(it)
            }).addTo(subscriptions)
        // Sent only after both subscriptions are in place.
        _viewModel.organisationData.send{ loadIfAwaiting(organizationId) }
    }

    private fun setEnabledCollapsingView(enable: Boolean){
        context?.apply {
            collapsingLayout.layoutParams.apply {
                // With an image the header gets a fixed height; without one it wraps its content
                // and the avatar is hidden.
                if(enable){
                    height = resources.getDimensionPixelOffset(R.dimen.profile_header_height)
                }else{
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        organizationAvatarView.visibility = if(enable){View.VISIBLE}else{View.GONE}
        }
    }

    private fun showOrganisationDetails(organizationDetails: OrganisationDetails){
        loadingView.visibility = View.GONE
        // A null image, a null url or an empty url all count as no image.
        val isExistImage = !organizationDetails.image?.url.isNullOrEmpty()
        setEnabledCollapsingView(isExistImage)
        if(isExistImage) {
            GlideApp.with(requireContext()).load(organizationDetails.image?.url).placeholder(R.drawable.ic_image_placeholder).into(organizationAvatarView)
        }
        descriptionView.text = organizationDetails.studyAreaType
        organizationNameView.text = organizationDetails.name
        val data = mutableListOf<OrganisationDetailsPageType>(
            OrganisationDetailsPageType.DESCRIPTION,
            OrganisationDetailsPageType.EVENTS,
            OrganisationDetailsPageType.VACANCIES)
        // The divisions tab appears only for a main organisation with at least one subdivision, so
        // there are four or five tabs, and reviews always comes last.
        if(organizationDetails.isMain && organizationDetails.subdivisionCount>0){
            data.add(OrganisationDetailsPageType.DIVISIONS)
        }
        data.add(OrganisationDetailsPageType.REVIEWS)
        _adapter.items = data.toImmutableList()
        // The adapter is reattached on every details emission so the pager picks up the new tab
        // list.
        viewPager.adapter = _adapter
        container.visibility= View.VISIBLE

    }

    private fun showLoading(){
        loadingView.visibility = View.VISIBLE
    }

    // Hides both the spinner and the content and collapses the header, leaving an empty screen.
    private fun showEmptyState(){
        loadingView.visibility = View.GONE
        container.visibility= View.GONE
        setEnabledCollapsingView(false)
    }

}
