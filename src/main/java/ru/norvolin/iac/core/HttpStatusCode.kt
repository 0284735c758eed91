/*
 * Models an HTTP status code as a wrapped Int with an optional description. The companion defines
 * the standard codes through define, which adds each instance to the private Predefined set while
 * the companion is initialized. of looks a code up in that set and falls back to a new instance
 * with no description. The category checks work from the hundreds digit of the code.
 */
package ru.norvolin.iac.core

import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.immutableSetOf
import ru.norvolin.iac.core.debug.DebugRepresentation
import ru.norvolin.iac.core.debug.formatDebugSingle
import ru.norvolin.iac.core.value.wrapped.WrappedValue

/**
 * The constructor is private, so instances come only from define or of.
 */
class HttpStatusCode private constructor(
    code: Int,
    val description: String? = null
) : WrappedValue<Int, HttpStatusCode>(code) {

    /**
     * Integer division keeps the hundreds digit: 404 / 100 is 4, so only isClientError holds.
     * Codes outside 100..599, such as 99 or 600, match none of these checks.
     */
    val isInfo: Boolean get() = value / 100 == 1

    val isSuccess: Boolean get() = value / 100 == 2

    val isRedirection: Boolean get() = value / 100 == 3

    val isClientError: Boolean get() = value / 100 == 4

    val isServerError: Boolean get() = value / 100 == 5

    /**
     * True for any code whose hundreds digit is 4 or 5.
     */
    val isError: Boolean get() = isClientError || isServerError

    /**
     * Debug text is the number followed by the description when there is one, e.g. "404 Not
     * Found", or just "799" for an unregistered code.
     */
    override fun internalToString(): String = formatDebugSingle(
        representation = DebugRepresentation.compact,
        description = description?.let { "$value $it" } ?: "$value"
    )

    // Registry of the predefined status codes, used by [Companion.of]
    private object Predefined {
        // Each add replaces this with a new immutable set rather than changing the set in place.
        var collection: ImmutableSet<HttpStatusCode> = immutableSetOf()

        // Linear scan that compares each entry's unwrapped Int, returning null when the code is
        // not registered.
        fun get(code: Int): HttpStatusCode? = collection.firstOrNull { it.unwrap() == code }

        fun add(value: HttpStatusCode) {
            collection = collection.add(value)
        }
    }

    /**
     * The define calls below run during companion initialization, in declaration order, so the
     * registry is complete before any call to of can run.
     */
    companion object {
        val `continue` = define(code = 100, description = "Continue")
        val switchingProtocols = define(code = 101, description = "Switching Protocols")
        val processing = define(code = 102, description = "Processing")
        val earlyHints = define(code = 103, description = "Early Hints")

        /**
         * Builds a described instance, adds it to Predefined and returns that same instance so it
         * can be stored in a companion val.
         */
        private fun define(
            code: Int,
            description: String,
        ): HttpStatusCode = HttpStatusCode(
            code = code,
            description = description
        ).also { value ->
            Predefined.add(value = value)
        }

        val ok = define(code = 200, description = "OK")
        val created = define(code = 201, description = "Created")
        val accepted = define(code = 202, description = "Accepted")
        val nonAuthoritativeInformation = define(code = 203, description = "Non-Authoritative Information")
        val noContent = define(code = 204, description = "No Content")
        val resetContent = define(code = 205, description = "Reset Content")
        val partialContent = define(code = 206, description = "Partial Content")

        val multipleChoices = define(code = 300, description = "Multiple Choices")
        val movedPermanently = define(code = 301, description = "Moved Permanently")
        val found = define(code = 302, description = "Found")
        val seeOther = define(code = 303, description = "See Other")
        val notModified = define(code = 304, description = "Not Modified")
        val useProxy = define(code = 305, description = "Use Proxy")
        val switchProxy = define(code = 306, description = "Switch Proxy")
        val temporaryRedirect = define(code = 307, description = "Temporary Redirect")
        val permanentRedirect = define(code = 308, description = "Permanent Redirect")

        val badRequest = define(code = 400, description = "Bad Request")
        val unauthorized = define(code = 401, description = "Unauthorized")
        val paymentRequired = define(code = 402, description = "Payment Required")
        val forbidden = define(code = 403, description = "Forbidden")
        val notFound = define(code = 404, description = "Not Found")
        val methodNotAllowed = define(code = 405, description = "Method Not Allowed")
        val notAcceptable = define(code = 406, description = "Not Acceptable")
        val proxyAuthenticationRequired = define(code = 407, description = "Proxy Authentication Required")
        val clientTimeout = define(code = 408, description = "Request Timeout")
        val conflict = define(code = 409, description = "Conflict")
        val gone = define(code = 410, description = "Gone")
        val lengthRequired = define(code = 411, description = "Length Required")
        val preconditionFailed = define(code = 412, description = "Precondition Failed")
        val payloadTooLarge = define(code = 413, description = "Payload Too Large")
        val uriTooLong = define(code = 414, description = "URI Too Long")
        val unsupportedMediaType = define(code = 415, description = "Unsupported Media Type")

        val internalServerError = define(code = 500, description = "Internal Server Error")
        val notImplemented = define(code = 501, description = "Not Implemented")
        val badGateway = define(code = 502, description = "Bad Gateway")
        val serviceUnavailable = define(code = 503, description = "Service Unavailable")
        val gatewayTimeout = define(code = 504, description = "Gateway Timeout")
        val httpVersionNotSupported = define(code = 505, description = "HTTP Version Not Supported")

        /**
         * For a known code this returns the registered instance, so of(404) is the same object as
         * notFound. Any other code, e.g. 799, gets a new instance with a null description on every
         * call.
         */
        fun of(code: Int): HttpStatusCode = Predefined.get(code = code) ?: HttpStatusCode(
            code = code
        )
    }
}
