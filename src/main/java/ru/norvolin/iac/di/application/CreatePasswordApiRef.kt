/*
 * Captures WeSpbApi as a generic supertype for the lookup token used in CreatePasswordProvider.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.api.WeSpbApi

internal class CreatePasswordApiRef : TypeReference<WeSpbApi>()
