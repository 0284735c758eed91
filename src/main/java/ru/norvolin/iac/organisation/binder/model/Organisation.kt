/*
 * Flat display model of an organisation, where study area type, logo and average rate may be null.
 */
package ru.norvolin.iac.organisation.binder.model

import android.net.Uri

data class Organisation(
    val id: Long,
    val studyAreaType: String?,
    val name: String,
    val fullName: String,
    val logo: Uri?,
    val ratesCount: Int,
    val averageRate: Double?,
)
