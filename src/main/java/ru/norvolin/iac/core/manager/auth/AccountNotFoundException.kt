/*
 * Declares a Throwable subclass that carries no message or cause.
 */
package ru.norvolin.iac.core.manager.auth

class AccountNotFoundException: Throwable()
