/*
 * Captures AddAccountInteractor as a generic supertype for the token used in
 * CreatePasswordProvider.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.interaction.AddAccountInteractor

internal class CreatePasswordAddAccountRef : TypeReference<AddAccountInteractor>()
