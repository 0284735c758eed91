/*
 * Named TypeReference subclass that captures WeSpbApi as a generic type for Kodein lookups.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.api.WeSpbApi

class WeSpbApiTypeReference : TypeReference<WeSpbApi>()
