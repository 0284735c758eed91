/*
 * Maps each team news type to its wire string; of returns null for any unrecognized string.
 */
package ru.norvolin.iac.api.model

enum class TeamNewsType(val value: String) {
    TEAM("team_advert"),
    PERSON("person_advert");

    companion object {
        fun of(type: String) = when (type) {
            TEAM.value -> TEAM
            PERSON.value -> PERSON
            else -> null
        }
    }
}
