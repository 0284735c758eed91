/*
 * Holds one user's profile as an immutable value: a required id and email, optional personal,
 * contact, address and lookup fields, and lists of educations, specialities, competences, works,
 * languages and social networks. The id is also passed to BaseEntity, which is typed with Long and
 * with this class itself.
 */
package ru.norvolin.iac.core.domain.entity

import java.util.Date

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.domain.BaseEntity
import ru.norvolin.iac.core.domain.type.ViewableFieldsType

/**
 * Being a data class, equality, hashing and copy cover every constructor property, so a change
 * means copy with new values. The lists are ImmutableList and cannot be changed through that
 * interface.
 */
data class OwnUserProfile(
    override val id: Long,
    val email: String,
    val photo: Image?,
    val firstName: String?,
    val lastName: String?,
    val middleName: String?,
    val dateOfBirth: Date?,
    val contactEmail: String?,
    val phone: String?,
    val about: String?,
    val userEducations: ImmutableList<Education>,
    val specialities: ImmutableList<Value>,
    val competences: ImmutableList<Competence>,
    val viewableFields: ImmutableList<ViewableFieldsType>,
    val hasTeam: Boolean?,
    val hasOrganisation: Boolean?,
    val hasEvents: Boolean?,
    val hasVacancies: Boolean?,
    val hasOrganisationRequest: String?,
    val hasCompetition: Boolean?,
    val sex: Value?,
    val registrationAddress: String?,
    val residenceAddress: String?,
    val district: Value?,
    val status: Value?,
    val educationLevel: Value?,
    val volunteerOrganization: String?,
    val clothingSize: Value?,
    val driverLicense: Value?,
    val personalAchievements: String?,
    val isParentAgreed: Boolean?,
    val works: ImmutableList<Work>,
    val foreignLanguages: ImmutableList<ForeignLanguage>,
    val socialNetworks: ImmutableList<SocialNetwork>,
    val hasEkp: Boolean?,
    val ekp: Ekp?
) : BaseEntity<Long, OwnUserProfile>(id)
