package ru.norvolin.iac.core.domain.value

/**
 * A choice of a single-choice filter: the value that is sent, typed by the kind of filter, and the
 * text that is shown for it.
 */
sealed class FilterChoiceValue<out T : Any> {

    abstract val value: T

    abstract val displayName: kotlin.String

    data class String(
        override val value: kotlin.String,
        override val displayName: kotlin.String,
    ) : FilterChoiceValue<kotlin.String>()

    data class Boolean(
        override val value: kotlin.Boolean,
        override val displayName: kotlin.String,
    ) : FilterChoiceValue<kotlin.Boolean>()
}
