/*
 * Describes a user profile as the kotlinx.serialization plugin decodes and encodes it, mapping
 * snake_case keys such as first_name onto Kotlin properties through @SerialName. Dates of birth
 * and phone numbers go through DateSerializer and PhoneSerializer rather than the default
 * handling. Nested values use other serializable model types such as Image, Value, Education and
 * Competence.
 */
package ru.norvolin.iac.api.model

import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.DateSerializer
import ru.norvolin.iac.api.serealizers.PhoneSerializer

/**
 * Every property except id, teams and viewableFields has a default, so only those three keys must
 * be present in the input, and a payload missing any of them fails to decode. Absent scalar fields
 * become null and absent lists become empty, so callers can iterate the lists without null checks.
 */
@Serializable
class UserProfile(
    val id: Long,
    val photo: Image? = null,
    @SerialName("first_name")
    val firstName: String? = null,
    @SerialName("last_name")
    val lastName: String? = null,
    @SerialName("middle_name")
    val middleName: String? = null,
    val sex: Value? = null,
    @SerialName("date_of_birth")
    @Serializable(with = DateSerializer::class)
    val dateOfBirth: Date? = null,
    @SerialName("contact_email")
    val contactEmail: String? = null,
    @Serializable(with = PhoneSerializer::class)
    val phone: String? = null,
    val about: String? = null,
    @SerialName("user_educations")
    val userEducations: List<Education> = emptyList(),
    val specialities: List<Value> = emptyList(),
    val competences: List<Competence> = emptyList(),
    val teams: List<UserTeam>,
    @SerialName("viewable_fields")
    val viewableFields: List<String>,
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
    val works: List<Work> = emptyList(),
    @SerialName("foreign_languages")
    val foreignLanguages: List<ForeignLanguage> = emptyList(),
    @SerialName("social_networks")
    val socialNetworks: List<SocialNetwork> = emptyList(),
    @SerialName("has_ekp")
    val hasEkp: Boolean? = null,
    val ekp: Ekp? = null
)
