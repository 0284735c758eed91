/*
 * Captures WeSpbApi as a generic supertype for the lookup token used in EmailConfirmProvider.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.api.WeSpbApi

internal class EmailConfirmApiRef : TypeReference<WeSpbApi>()
