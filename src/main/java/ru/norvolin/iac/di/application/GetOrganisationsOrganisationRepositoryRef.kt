package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.core.repositiry.organisation.OrganisationRepository

/**
 * Ссылка [OrganisationRepository].
 */
internal class GetOrganisationsOrganisationRepositoryRef : TypeReference<OrganisationRepository>()
