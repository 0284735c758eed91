/*
 * Subclasses Kodein's TypeReference so the full OrganisationsFilterRepository type is kept at
 * runtime.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.repositiry.filter.organisation.OrganisationsFilterRepository

class OrganisationsFilterRepositoryTypeReference : TypeReference<OrganisationsFilterRepository>()
