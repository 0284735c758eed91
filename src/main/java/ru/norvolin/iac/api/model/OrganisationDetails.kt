/*
 * Holds one organisation's profile, built by kotlinx.serialization from a payload whose snake_case
 * keys are bound to Kotlin property names through SerialName. Besides scalar facts it carries
 * counts of programs, events, vacancies and subdivisions, nested records such as the preview,
 * addresses, education profiles and images, and flags for list membership and favourite status.
 * The web_site string is turned into an Android Uri by UriSerializer, and average_rate is the one
 * property with a default.
 */
package ru.norvolin.iac.api.model

import android.net.Uri
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.UriSerializer

/**
 * Only averageRate has a default, so with a default Json instance a payload missing any other key
 * fails to decode, even for nullable properties like taxNumber, while a missing average_rate
 * leaves averageRate null.
 */
@Serializable
class OrganisationDetails(
    val id: Long,
    val name: String,
    @SerialName("full_name")
    val fullName: String,
    @SerialName("tax_number")
    val taxNumber: String?,
    val ogrn: String?,
    @SerialName("is_main")
    val isMain: Boolean,
    @SerialName("is_education_list")
    val isEducationList: Boolean,
    @SerialName("is_employer_list")
    val isEmployerList: Boolean,
    @SerialName("is_qualification_list")
    val isQualificationList: Boolean,
    @SerialName("web_site")
    @Serializable(with = UriSerializer::class)
    val site: Uri,
    val industry: Value?,
    @SerialName("study_area_type")
    val studyAreaType: String?,
    @SerialName("program_count")
    val programCount: Int,
    @SerialName("program_profession_count")
    val programProfessionCount: Int,
    @SerialName("event_count")
    val eventCount: Int,
    @SerialName("vacancy_count")
    val vacancyCount: Int,
    @SerialName("vacancy_profession_count")
    val vacancyProgramCount: Int,
    @SerialName("subdivision_count")
    val subdivisionCount: Int,
    val preview: Organizer,
    @SerialName("education_profiles")
    val educationProfiles: List<EducationProfile>,
    val subjects: List<Value>,
    val description: String,
    val addresses: List<Address>,
    @SerialName("request_email")
    val requestEmail: String,
    @SerialName("is_favorite")
    val isFavorite: Boolean,
    @SerialName("favorite_count")
    val favoriteCount: Int,
    @SerialName("education_file")
    val educationFile: List<Image>,
    val programs: List<Value>,
    @SerialName("education_professions")
    val educationProfessions: List<Value>,
    @SerialName("vacancy_professions")
    val vacancyProfessions: List<Value>,
    val logo: Image?,
    val image: Image?,
    @SerialName("main_organization")
    val mainOrganisation: MainOrganisation?,
    val activities: List<Value>,
    @SerialName("rates_count")
    val ratesCount: Int,
    @SerialName("average_rate")
    val averageRate: Double? = null
)
