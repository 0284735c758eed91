/*
 * Holds the full detail record of one organisation as a single immutable value, combining counts,
 * flags, nested entities and lists in one constructor call.
 */
package ru.norvolin.iac.core.domain.entity

import android.net.Uri
import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.common.domain.BaseEntity
import ru.norvolin.iac.core.domain.value.Address

/**
 * The id is declared as an override and also passed to the BaseEntity constructor, which takes
 * this class itself as its second type argument. Lists are ImmutableList, so holders cannot change
 * them in place. Nullable fields such as taxNumber, logo, mainOrganisation and averageRate may be
 * absent, while site, preview and description must always be supplied.
 */
data class OrganisationDetails(
    override val id: Long,
    val name: String,
    val fullName: String,
    val taxNumber: String?,
    val ogrn: String?,
    val isMain: Boolean,
    val isEducationList: Boolean,
    val isEmployerList: Boolean,
    val isQualificationList: Boolean,
    val site: Uri,
    val industry: Value?,
    val studyAreaType: String?,
    val programCount: Int,
    val programProfessionCount: Int,
    val eventCount: Int,
    val vacancyCount: Int,
    val vacancyProgramCount: Int,
    val subdivisionCount: Int,
    val preview: Organizer,
    val educationProfiles: ImmutableList<EducationProfile>,
    val subjects: ImmutableList<Value>,
    val description: String,
    val addresses: ImmutableList<Address>,
    val requestEmail: String,
    val isFavorite: Boolean,
    val favoriteCount: Int,
    val educationFile: ImmutableList<Image>,
    val programs: ImmutableList<Value>,
    val educationProfessions: ImmutableList<Value>,
    val vacancyProfessions: ImmutableList<Value>,
    val logo: Image?,
    val image: Image?,
    val mainOrganisation: MainOrganisation?,
    val activities: ImmutableList<Value>,
    val ratesCount: Int,
    val averageRate: Double?,
) : BaseEntity<Long, OrganisationDetails>(id)
