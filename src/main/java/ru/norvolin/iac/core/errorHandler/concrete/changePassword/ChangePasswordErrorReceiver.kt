/*
 * Bundles the current, new and repeated password receivers into one type so
 * ChangePasswordErrorHandler can reach all three input layouts.
 */
package ru.norvolin.iac.core.errorHandler.concrete.changePassword

import ru.norvolin.iac.core.errorHandler.concrete.receiver.NewPasswordErrorReceiver
import ru.norvolin.iac.core.errorHandler.concrete.receiver.PasswordErrorReceiver
import ru.norvolin.iac.core.errorHandler.concrete.receiver.RepeatPasswordErrorReceiver

interface ChangePasswordErrorReceiver :
    PasswordErrorReceiver,
    NewPasswordErrorReceiver,
    RepeatPasswordErrorReceiver
