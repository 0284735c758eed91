/*
 * Shows an event's additional info as HTML under a titled toolbar. Callers build the argument
 * bundle with createArguments. onViewCreated reads both strings back under the same private keys,
 * sets the toolbar title and renders the HTML text with tappable links. onResume recolors the
 * activity status bar every time the fragment resumes, so the color is reapplied after returning
 * from other screens.
 */
package ru.norvolin.iac.event.details.additionalInfo

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import ru.norvolin.iac.R
import ru.norvolin.iac.core.extensions.initializeToolbar
import ru.norvolin.iac.core.view.setHtmlText

class EventDetailsAdditionalInfoFragment : Fragment() {

    /**
     * lateinit and set only in onViewCreated, so reading either field before then throws.
     */
    private lateinit var eventTitle: String
    private lateinit var info: String

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.event__details__additional_information, container, false)
    }

    override fun onResume() {
        super.onResume()
        // activity is null when the fragment is detached, and then the color change is skipped.
        activity?.let {
            it.window.statusBarColor = ContextCompat.getColor(it, R.color.colorLightStatusBar)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing bundle and a missing key both give null here. Either way the view fails with
        // IllegalStateException.
        eventTitle = arguments?.getString(TITLE_EXTRA) ?: throw IllegalStateException("Illegal title")
        info = arguments?.getString(ADDITIONAL_INFO_EXTRA) ?: throw IllegalStateException("Illegal info")

        initializeToolbar(requireView().findViewById<Toolbar>(R.id.toolbar), eventTitle)

        // обрабатывает нажатия на ссылки в тексте
        requireView().findViewById<TextView>(R.id.eventDescriptionView).movementMethod = LinkMovementMethod.getInstance()
        // разрешает или запрещает теги <a href=...> с указанием ссылки
        requireView().findViewById<TextView>(R.id.eventDescriptionView).setLinksClickable(true)
        requireView().findViewById<TextView>(R.id.eventDescriptionView).setHtmlText(info)
    }

    companion object {
        /**
         * Pairs the values with the same private keys that onViewCreated reads. A bundle built any
         * other way fails there.
         */
        fun createArguments(title: String, additionalInfoArgs: String) = bundleOf(TITLE_EXTRA to title, ADDITIONAL_INFO_EXTRA to additionalInfoArgs)

        private const val TITLE_EXTRA = "titleExtra"
        private const val ADDITIONAL_INFO_EXTRA = "additionalInfoExtra"
    }
}
