/*
 * Pairs an AchievementEvent with a nomination name, serialized under key nomination_name.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Achievement(val event: AchievementEvent, @SerialName("nomination_name") val nominationName: String)
