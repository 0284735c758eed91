/*
 * Subclasses Kodein's TypeReference so the full EventFilterRepository type is kept at runtime.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.repositiry.filter.event.EventFilterRepository

class EventFilterRepositoryTypeReference : TypeReference<EventFilterRepository>()
