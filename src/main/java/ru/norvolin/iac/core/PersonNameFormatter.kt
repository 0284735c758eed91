package ru.norvolin.iac.core

import ru.norvolin.iac.core.format.Formatter

/**
 * ФИО полное и сокращенное
 * имя = первая заглавная буква + «.»
 * фамилия = как есть без изменений
 * отчество = первая заглавная буква + «.»
 * сокращения разделяются неразрывным пробелом
 */
enum class PersonNameFormatter : Formatter<PersonName> {

  /** полное ФИО (фамилия имя отчество) e.g. `Петров Иван Иванович` ($surname $name $patronymic) **/
  full {
    // A space goes in only after something was appended, so missing parts leave no stray spaces;
    // an all-null name gives "".
    override fun format(target: PersonName) = buildString {
      if (!target.surname.isNullOrEmpty())
        append(target.surname)
      if (!target.name.isNullOrEmpty()) {
        if (isNotEmpty()) append(' ')
        append(target.name)
      }
      if (!target.patronymic.isNullOrEmpty()) {
        if (isNotEmpty()) append(' ')
        append(target.patronymic)
      }
    }
  },

  /** сокращенное ФИО (имя отчество фамилия) e.g. `И. И. Петров` ($name $patronymic $surname) **/
  compact {
    override fun format(target: PersonName) = buildString {
      if (!target.name.isNullOrEmpty()) {
        // The initial is kept only when it is an uppercase letter, e.g. "Иван" gives "И.".
        val initial = target.name.first()
        if (initial.isLetter() && initial.isUpperCase()) {
          append(initial)
          append('.')
        }
      }
      if (!target.patronymic.isNullOrEmpty()) {
        if (isNotEmpty())
          append('\u00A0')
        val initial = target.patronymic.first()
        if (initial.isLetter() && initial.isUpperCase()) {
          append(initial)
          append('.')
        }
      }
      if (!target.surname.isNullOrEmpty()) {
        if (isNotEmpty())
          append('\u00A0')
        append(target.surname)
      }
    }
  }
}
