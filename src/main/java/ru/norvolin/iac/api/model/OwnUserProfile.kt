/*
 * Holds the signed-in user's own profile as a kotlinx.serialization model, built from and written
 * back to JSON with snake_case keys. Each @SerialName sets the JSON key, so a Kotlin property can
 * be renamed without changing the wire format, but the key itself must stay. The birth date and
 * phone go through DateSerializer and PhoneSerializer rather than default handling. Nested profile
 * parts such as education, work, competences and the ekp block are separate serializable types.
 */
package ru.norvolin.iac.api.model

import java.util.Date

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import ru.norvolin.iac.api.serealizers.DateSerializer
import ru.norvolin.iac.api.serealizers.PhoneSerializer

/**
 * Properties with a default value may be left out of incoming JSON and then take that default,
 * null or an empty list. Properties without a default, such as id, email, userEducations,
 * viewableFields and works, give the decoder no fallback.
 */
@Serializable
class OwnUserProfile(
    val id: Long,
    val email: String,
    val photo: Image?,
    @SerialName("first_name")
    val firstName: String?,
    @SerialName("last_name")
    val lastName: String?,
    @SerialName("middle_name")
    val middleName: String?,
    @SerialName("date_of_birth") @Serializable(DateSerializer::class)
    val dateOfBirth: Date?,
    @SerialName("contact_email")
    val contactEmail: String?,
    @Serializable(PhoneSerializer::class)
    val phone: String?,
    val about: String?,
    @SerialName("user_educations")
    val userEducations: List<Education>,
    val specialities: List<Value>,
    val competences: List<Competence>,
    @SerialName("viewable_fields")
    val viewableFields: List<String>,
    @SerialName("has_team")
    val hasTeam: Boolean? = null,
    @SerialName("has_organization")
    val hasOrganisation: Boolean? = null,
    @SerialName("has_events")
    val hasEvents: Boolean? = null,
    @SerialName("has_vacancies")
    val hasVacancies: Boolean? = null,
    @SerialName("has_organization_request_tab")
    val hasOrganisationRequest: String? = null,
    @SerialName("has_competition")
    val hasCompetition: Boolean? = null,
    val sex: Value? = null,
    @SerialName("registration_address")
    val registrationAddress: String? = null,
    @SerialName("residence_address")
    val residenceAddress: String? = null,
    val district: Value? = null,
    val status: Value? = null,
    @SerialName("level_education")
    val educationLevel: Value? = null,
    @SerialName("volunteer_organization")
    val volunteerOrganization: String? = null,
    @SerialName("clothing_size")
    val clothingSize: Value? = null,
    @SerialName("driver_license")
    val driverLicense: Value? = null,
    @SerialName("personal_achievements")
    val personalAchievements: String? = null,
    @SerialName("is_parent_agreed")
    val isParentAgreed: Boolean? = null,
    val works: List<Work>,
    @SerialName("foreign_languages")
    val foreignLanguages: List<ForeignLanguage> = emptyList(),
    @SerialName("social_networks")
    val socialNetworks: List<SocialNetwork> = emptyList(),
    @SerialName("has_ekp")
    val hasEkp: Boolean? = null,
    val ekp: Ekp? = null
)
