package ru.norvolin.iac.core.debug

import ru.norvolin.iac.core.contract.ContractException

/**
 * A null message falls back to a fixed default text.
 */
class DebugException
/**
 * Constructs an instance of [DebugException].
 *
 * @param message a message to be included in debug exception.
 */
constructor(message: String?) : ContractException(message ?: "Debug error.")
