package ru.norvolin.iac.core

import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.immutableSetOf
import ru.norvolin.iac.core.contract.ContractException
import ru.norvolin.iac.core.value.wrapped.WrappedStringValue

/**
 * The private constructor limits instances to the eight methods defined below.
 */
public class HttpRequestMethod private constructor(code: String, public val description: String? = null): WrappedStringValue<HttpRequestMethod>(code, false) {

	public companion object {

		public val options: HttpRequestMethod = define("OPTIONS") // Describe communication options.

		public val get: HttpRequestMethod = define("GET") // Retrieve data.

		public val head: HttpRequestMethod = define("HEAD") // Identical to GET but without a response body.

		public val post: HttpRequestMethod = define("POST") // Send data.

		public val put: HttpRequestMethod = define("PUT") // Replace data.

		public val delete: HttpRequestMethod = define("DELETE") // Delete data.

		public val trace: HttpRequestMethod = define("TRACE") // Perform a message loop-back test.

		public val connect: HttpRequestMethod = define("CONNECT") // Create a network tunnel.

		private fun define(code: String): HttpRequestMethod {
			// Each definition is registered in Values as the companion initialises, so parsing
			// knows only these eight.
			return HttpRequestMethod(code).also(Values::add)
		}

		/**
		 * ignoreCase defaults to false, so "get" does not match GET unless asked.
		 */
		public fun parse(code: String, ignoreCase: Boolean = false): HttpRequestMethod {
			return Values[code, ignoreCase]
					?: throw ContractException("Invalid HTTP request method: '$code'.")
		}

		public fun tryParse(code: String, ignoreCase: Boolean = false): HttpRequestMethod? {
			return Values[code, ignoreCase]
		}
	}

	// Registry of the defined methods, used for parsing
	private object Values {

		/**
		 * The set is replaced rather than mutated on each add.
		 */
		var collection: ImmutableSet<HttpRequestMethod> = immutableSetOf()

		fun add(value: HttpRequestMethod) {
			collection = collection.add(value)
		}

		operator fun get(code: String, ignoreCase: Boolean): HttpRequestMethod? {
			// Linear scan in registration order; the first match wins and an unknown code gives
			// null.
			return collection.firstOrNull { it.unwrap().equals(code, ignoreCase) }
		}
	}
}
