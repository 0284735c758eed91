/*
 * Serializable payment pair holding an integer value with its display string, both required.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

@Serializable
class Payment(val value: Int,
			  val display: String)
