/*
 * Serializable record pairing a required numeric id with a link string.
 */
package ru.norvolin.iac.api.model

import kotlinx.serialization.Serializable

@Serializable
class SocialNetwork (val id: Long, val link: String){

}
