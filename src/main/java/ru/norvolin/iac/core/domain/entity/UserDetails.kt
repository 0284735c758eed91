package ru.norvolin.iac.core.domain.entity

import java.util.Date

import kotlinx.collections.immutable.ImmutableList

import ru.norvolin.iac.common.domain.BaseEntity
import ru.norvolin.iac.core.domain.type.ViewableFieldsType
import ru.norvolin.iac.core.domain.value.Achievement

/**
 * Описание сущности профиля пользователя
 */
data class UserDetails(
    override val id: Long,
    val photo: Image?,
    val firstName: String?,
    val lastName: String?,
    val middleName: String?,
    val email: String?,
    val dateOfBirth: Date?,
    val about: String?,
    val phone: String?,
    val contactEmail: String?,
    val educations: ImmutableList<Education>,
    val specialities: ImmutableList<Value>,
    val competences: ImmutableList<Competence>,
    val teams: ImmutableList<UserTeam>,
    val teamsCount: Int,
    val achievements: ImmutableList<Achievement>,
    val achievementsCount: Int,
    val viewableFields: ImmutableList<ViewableFieldsType>,
    val isOwnUser: Boolean,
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
) : BaseEntity<Long, UserDetails>(id)
