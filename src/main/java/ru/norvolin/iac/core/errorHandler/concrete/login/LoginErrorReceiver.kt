/*
 * Combines email and password receivers so LoginErrorHandler can mark either input layout.
 */
package ru.norvolin.iac.core.errorHandler.concrete.login

import ru.norvolin.iac.core.errorHandler.concrete.receiver.EmailErrorReceiver
import ru.norvolin.iac.core.errorHandler.concrete.receiver.PasswordErrorReceiver

interface LoginErrorReceiver : EmailErrorReceiver, PasswordErrorReceiver
