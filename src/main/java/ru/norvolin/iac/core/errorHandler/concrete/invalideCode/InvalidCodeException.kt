/*
 * Signals a bad email confirmation code; InvalidCodeErrorHandler matches it by type.
 */
package ru.norvolin.iac.core.errorHandler.concrete.invalideCode

class InvalidCodeException : IllegalStateException("Invalid email confirmation code")
