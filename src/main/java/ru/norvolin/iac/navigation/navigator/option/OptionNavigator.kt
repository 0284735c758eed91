/*
 * Turns an Option into a launch of another activity from the activity root. Email uses Anko's
 * email helper, a phone number opens a dial intent, and sites and map points open view intents.
 * This navigator keeps no back stack of its own.
 */
package ru.norvolin.iac.navigation.navigator.option

import android.content.Intent
import android.net.Uri

import org.jetbrains.anko.email

import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.navigation.ActivityNavigationRoot
import ru.norvolin.iac.navigation.BaseNavigator

class OptionNavigator : BaseNavigator<ActivityNavigationRoot>() {
    fun navigate(option: Option) = execute { navigationRoot ->
        with(navigationRoot.activity) {
            // For coordinates 59.9, 30.3 and label "Office", the map URI is
            // geo:59.9,30.3?q=Office; with a null label, the query part is left off.
            when (option) {
                is Option.Email -> email(option.email)
                is Option.Phone -> startActivity(Intent(Intent.ACTION_DIAL).also { intent ->
                    intent.data = Uri.parse("tel:${option.phone}")
                })
                is Option.Browse -> startActivity(Intent(Intent.ACTION_VIEW).also { intent ->
                    // Sites given without a scheme are opened over HTTP
                    intent.data = with(Uri.parse(option.site)) {
                        // A site like "example.org" parses with no scheme, so it is prefixed with
                        // the HTTP scheme name from WeSpbApiContracts and "://"; a site with a
                        // scheme keeps it.
                        if (scheme.isNullOrEmpty()) {
                            Uri.parse("${WeSpbApiContracts.UriScheme.HTTP.schemeName}://${this}")
                        } else {
                            this
                        }
                    }
                })
                is Option.Map -> startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("geo:${option.coordinates.latitude},${option.coordinates.longitude}" +
                                (option.label?.let { "?q=$it" } ?: ""))
                    )
                )
            }
        }
    }

    /**
     * Always returns false without calling execute.
     */
    override fun popBackStack() = false
}
