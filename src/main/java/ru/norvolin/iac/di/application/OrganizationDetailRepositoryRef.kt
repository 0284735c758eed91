/*
 * Captures OrganisationRepository as a generic supertype for the lookup token used in
 * OrganizationDetailProvider.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.repositiry.organisation.OrganisationRepository

internal class OrganizationDetailRepositoryRef : TypeReference<OrganisationRepository>()
