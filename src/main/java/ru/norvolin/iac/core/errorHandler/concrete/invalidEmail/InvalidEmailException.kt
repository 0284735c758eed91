/*
 * Marks an email that failed validation; InvalidEmailErrorHandler claims it.
 */
package ru.norvolin.iac.core.errorHandler.concrete.invalidEmail

class InvalidEmailException : IllegalStateException("Invalid email")
