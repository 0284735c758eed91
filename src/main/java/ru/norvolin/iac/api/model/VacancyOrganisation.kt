/*
 * Serializable vacancy organisation; name and addresses are required, while the other fields
 * default to null when absent.
 */
package ru.norvolin.iac.api.model

import android.net.Uri
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.norvolin.iac.api.serealizers.UriSerializer

@Serializable
class VacancyOrganisation(
    val id: Long? = null,
    val name: String,
    @Serializable(with = UriSerializer::class)
    @SerialName("web_site")
    val site: Uri? = null,
    val description: String? = null,
    val addresses: List<Address>
)
