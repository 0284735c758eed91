package ru.norvolin.iac.core.contract

/**
 * Base class for all exceptions thrown by [Contract].
 */
open class ContractException(message: String? = null) : Exception(message)
