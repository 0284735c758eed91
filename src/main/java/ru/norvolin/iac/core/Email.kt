/*
 * Holds an email address as a local part and a domain. The combined string, with the domain
 * lower-cased, is checked against the platform email pattern during construction. parse splits
 * text on '@'. tryParse returns null where parse throws ContractException. The mailto Uri is built
 * lazily from the stored value.
 */
package ru.norvolin.iac.core

import android.net.Uri
import android.util.Patterns
import java.util.Locale
import ru.norvolin.iac.core.contract.ContractException
import ru.norvolin.iac.core.contract.ContractsBuilder
import ru.norvolin.iac.core.value.wrapped.WrappedStringValue

public class Email(public val localPart: String, public val domain: String): WrappedStringValue<Email>(buildString(localPart, domain).also { validate(it) }, false) {

	public companion object {

		public fun parse(source: CharSequence): Email {
			// With limit = 3, a second '@' leaves a third piece, so "a@b@c" gives three parts and
			// is rejected, as is text with no '@'.
			val array = source.split('@', limit = 3)
			if (array.size != 2) {
				throw ContractException("Invalid email address: " + "'$source'.")
			}
			return Email(array[0], array[1])
		}

		public fun tryParse(source: CharSequence): Email? {
			return try {
				parse(source)
			}
			catch (ignored: ContractException) {
				null
			}
		}

		private fun buildString(localPart: String, domain: String): String {
			return localPart + '@' + domain.toLowerCase(Locale.ROOT)
		}

		private fun validate(value: String) {
			ContractsBuilder.start
					.value(value)
					.mustMatch { Patterns.EMAIL_ADDRESS }
					.build()
					.assert()
		}
	}

	private val _uri: Uri by lazyGet {
		Uri.Builder().run {
			scheme(UriScheme.mailto.asString())
			encodedOpaquePart(value)
			build()
		}
	}

	public fun toUri(): Uri {
		return _uri
	}
}
