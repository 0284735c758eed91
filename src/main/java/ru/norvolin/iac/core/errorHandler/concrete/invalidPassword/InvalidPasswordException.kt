/*
 * Signals a rejected password; InvalidPasswordErrorHandler matches it by type.
 */
package ru.norvolin.iac.core.errorHandler.concrete.invalidPassword

class InvalidPasswordException : IllegalStateException("Invalid password")
