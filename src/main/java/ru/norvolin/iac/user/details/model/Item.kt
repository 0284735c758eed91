/*
 * Models the rows of a user details list as a sealed hierarchy. Each subclass pairs an integer
 * viewType with the payload one kind of row shows, such as the user, an about text, a contact
 * value or a domain entity. Consumers can branch on viewType, or on the subclass with an
 * exhaustive when. At the base level, equality rests only on runtime class and viewType.
 */
package ru.norvolin.iac.user.details.model

import kotlinx.collections.immutable.ImmutableList
import ru.norvolin.iac.core.domain.entity.Competence
import ru.norvolin.iac.core.domain.entity.Education
import ru.norvolin.iac.core.domain.entity.Ekp
import ru.norvolin.iac.core.domain.entity.ForeignLanguage
import ru.norvolin.iac.core.domain.entity.SocialNetwork
import ru.norvolin.iac.core.domain.entity.UserDetails
import ru.norvolin.iac.core.domain.entity.UserTeam
import ru.norvolin.iac.core.domain.entity.Value
import ru.norvolin.iac.core.domain.entity.Work
import ru.norvolin.iac.core.domain.value.Achievement

/**
 * Each subclass overrides viewType and passes the same value to this constructor, so the base
 * property and the override hold one value.
 */
internal sealed class Item(open val viewType: Int) {
  data class UserItem(override val viewType: Int, val user: UserDetails) : Item(viewType)

  data class TitleItem(override val viewType: Int, val title: Int) : Item(viewType)

  data class AboutItem(override val viewType: Int, val about: String) : Item(viewType)

  data class ContactItem(
    override val viewType: Int,
    val type: ContactType,
    val value: String,
  ) : Item(viewType) {
    /**
     * Says which kind of contact the value string holds.
     */
    enum class ContactType {
      EMAIL, PHONE
    }
  }

  data class EducationItem(override val viewType: Int, val education: Education) : Item(viewType)

  data class EkpItem(override val viewType: Int, val ekp: Ekp) : Item(viewType)

  /**
   * Carries no payload beyond viewType.
   */
  data class NoEkpItem(override val viewType: Int) : Item(viewType)

  data class SpecialisationItem(
    override val viewType: Int,
    val specialisations: ImmutableList<Value>,
  ) : Item(viewType)

  data class CompetenceItem(
    override val viewType: Int,
    val competence: Competence,
  ) : Item(viewType)

  data class WorkItem(override val viewType: Int, val work: Work) : Item(viewType)

  data class ForeignLanguageItem(
    override val viewType: Int,
    val language: ForeignLanguage,
  ) : Item(viewType)

  data class SocialNetworkItem(
    override val viewType: Int,
    val socialNetwork: SocialNetwork,
  ) : Item(viewType)

  data class TeamItem(
    override val viewType: Int,
    val team: UserTeam,
  ) : Item(viewType)

  data class OthersItem(
    override val viewType: Int,
    val type: Type,
  ) : Item(viewType) {
    /**
     * Selects which group of further entries this row stands for.
     */
    enum class Type {
      TEAMS, ACHIEVEMENTS
    }
  }

  /**
   * Stores the position together with the achievement, alongside viewType.
   */
  data class AchievementItem(
    override val viewType: Int,
    val achievement: Achievement,
    val position: Int,
  ) : Item(viewType)

  /**
   * Matches only when both objects share a runtime class and a viewType. Payload fields play no
   * part in this comparison.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as Item

    return viewType == other.viewType
  }

  /**
   * Returns viewType itself, which agrees with equals, so objects that compare equal here also
   * hash alike.
   */
  override fun hashCode(): Int {
    return viewType
  }
}
