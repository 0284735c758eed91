package ru.norvolin.iac.core

import javax.annotation.CheckReturnValue

import ru.norvolin.iac.core.format.Formattable
import ru.norvolin.iac.core.format.Formatter

/**
 * All parts are nullable, and empty or blank strings are kept as given, so callers test isEmpty or
 * isBlank rather than null.
 */
data class PersonName(
  val name: String?,
  val surname: String?,
  val patronymic: String?
) : Formattable<PersonName> {

  companion object {

    /**
     * All parts are null, so isEmpty, isBlank and both partial checks are true.
     */
    val empty = PersonName(null, null, null)
  }

  /**
   * The formatter chooses the layout; this class only passes itself.
   */
  override fun format(formatter: Formatter<PersonName>) =
      formatter.format(this)

  /**
   * Полностью пусто e.g. `true`, если _все поля_ равны `null` или пусты (empty), и `false` иначе.
   */
  val isEmpty: Boolean get() =
    name.isNullOrEmpty() && surname.isNullOrEmpty() && patronymic.isNullOrEmpty()

  /**
   * Полностью пусто или пробельно [isBlank] e.g. `true`, если _все поля_ равны `null` или пусты (empty) или пробельны
   * (blank), и `false` иначе.
   */
  val isBlank: Boolean get() =
    name.isNullOrBlank() && surname.isNullOrBlank() && patronymic.isNullOrBlank()

  /**
   * Частично пусто e.g. `true`, если _хотя бы одно поле_ равно `null` или пусто (empty), и `false` иначе.
   */
  val isPartiallyEmpty: Boolean get() =
    name.isNullOrEmpty() || surname.isNullOrEmpty() || patronymic.isNullOrEmpty()

  /**
   * Частично пусто или пробельно (blank) e.g. `true`, если _хотя бы одно поле_ равно `null` или пусто (empty) или
   * пробельно (blank), и `false` иначе.
   */
  val isPartiallyBlank: Boolean get() =
    name.isNullOrBlank() || surname.isNullOrBlank() || patronymic.isNullOrBlank()

  /**
   * Returns a new copy and leaves the receiver unchanged, so an ignored result changes nothing.
   */
  @CheckReturnValue
  fun withName(value: String?) =
      copy(name = value)

  @CheckReturnValue
  fun withSurname(value: String?) =
      copy(surname = value)

  @CheckReturnValue
  fun withPatronymic(value: String?) =
      copy(patronymic = value)
}
