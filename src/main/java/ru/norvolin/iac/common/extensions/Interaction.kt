/*
 * Lets an interactor that takes Unit run without passing an argument.
 */
package ru.norvolin.iac.common.extensions

import ru.norvolin.iac.common.Interactor

internal fun <T> Interactor<Unit, T>.execute() = execute(Unit)
