/*
 * Holds one user's profile as a single immutable value. Scalar details such as name, contact,
 * addresses and status are nullable, so each may be absent. Education, specialities, competences,
 * teams, works, languages and social networks are kotlinx ImmutableList values that are never null
 * and are empty when there is nothing. The numeric id is handed to BaseEntity.
 */
package ru.norvolin.iac.core.domain.entity

import java.util.Date

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.domain.BaseEntity
import ru.norvolin.iac.core.domain.type.ViewableFieldsType

/**
 * To change any of the thirty constructor properties, call copy with the new argument. The
 * dateOfBirth Date object itself is mutable and is shared between copies.
 */
data class UserProfile(
    override val id: Long,
    val photo: Image?,
    val firstName: String?,
    val lastName: String?,
    val middleName: String?,
    val sex: Value?,
    val dateOfBirth: Date?,
    val contactEmail: String?,
    val phone: String?,
    val about: String?,
    val userEducations: ImmutableList<Education>,
    val specialities: ImmutableList<Value>,
    val competences: ImmutableList<Competence>,
    val teams: ImmutableList<UserTeam>,
    val viewableFields: ImmutableList<ViewableFieldsType>,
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
) : BaseEntity<Long, UserProfile>(id)
