/*
 * Captures EventRepository as a generic supertype for the lookup token used in
 * EventDetailProvider.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.repositiry.event.EventRepository

internal class EventDetailRepositoryRef : TypeReference<EventRepository>()
