/*
 * Shows web pages in a WebView, with the view model's state stream deciding which page is shown.
 * Any link the page opens is sent to the view model as a page change instead of being loaded. The
 * stage the view model emits then decides whether the WebView loads that page, the loader is
 * shown, or the loader is hidden. Both subscriptions are added to the base fragment's
 * subscriptions.
 */
package ru.norvolin.iac.login.esia

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import kotlinx.android.synthetic.main.login__esia.view.*

import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.R
import ru.norvolin.iac.common.di.ViewModelResolution
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.errorHandler.ErrorHandler
import ru.norvolin.iac.core.errorHandler.ErrorReceiver
import ru.norvolin.iac.core.errorHandler.handleErrors
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.loader.LoadViewer
import ru.norvolin.iac.di.screen.ErrorHandlerModule

internal class EsiaFragment : BaseFragment({
	//Model
	bind<EsiaViewModel>(tag = ViewModelResolution.internal) with provider { EsiaViewModel(instance(), instance(), instance(), instance()) }
}), ErrorReceiver {

	private val viewModel: EsiaViewModel by instance(ViewModelResolution.public)
	private val loadViewer: LoadViewer by instance()
	private val errorHandler: ErrorHandler by instance(ErrorHandlerModule.ErrorHandlerType.BASIC)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.login__esia, container, false)
	}

	@SuppressLint("SetJavaScriptEnabled")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		//Настройка view
		initializeToolbar(requireView().toolbar)
		requireView().webView.apply {
			settings.apply {
				javaScriptEnabled = true
				domStorageEnabled = true
				loadsImagesAutomatically = true
				// Every load goes to the network and never reads from the cache.
				cacheMode = WebSettings.LOAD_NO_CACHE
			}

			CookieManager.getInstance().apply {
				setAcceptCookie(true)
				// Cookies set by other domains, not just the page's own, are also stored for this
				// WebView.
				setAcceptThirdPartyCookies(requireView().webView, true)
			}
			CookieManager.setAcceptFileSchemeCookies(true)
			webViewClient = object : WebViewClient() {

				// Returning true stops the WebView from following the link itself. The page
				// changes only when the view model emits an input stage, which showContent then
				// loads.
				override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
					val page = Uri.parse(url)
					viewModel.esiaData.send { changePage(page) }
					return true
				}
			}
		}


		// For example, the stream could emit inProgress, then complete: the loader is shown and
		// then hidden, and the WebView is left unchanged.
		viewModel.esiaData
				.subscribeBy(
					onNext = { data ->
						when (data.stage) {
							EsiaDataState.Stage.input -> showContent(data.page)
							EsiaDataState.Stage.inProgress -> showLoading()
							EsiaDataState.Stage.complete -> showComplete()
						}
					})
				.addTo(subscriptions)

		errorHandler.handleErrors(viewModel).addTo(subscriptions)
	}

	private fun showContent(page: Uri) {
		requireView().webView.visibility = View.VISIBLE
		requireView().webView.loadUrl(page.toString())
	}

	private fun showLoading() {
		loadViewer.show()
	}

	private fun showComplete() {
		loadViewer.hide()
	}

	// Errors reported by the view model are shown in this container.
	override fun errorParentView(): View = requireView().containerView
}
