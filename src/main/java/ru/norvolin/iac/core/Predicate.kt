package ru.norvolin.iac.core

import javax.annotation.CheckReturnValue

import ru.norvolin.iac.core.collection.Optional

/** Функция-предикат с тернарным результатом типа [Boolean] **/
interface Predicate<in Arg> : (Arg) -> Optional<Boolean> {

  /**
   * Each factory returns one shared instance rather than a new object. The cast to Predicate<Arg>
   * is unchecked, and the result is three-valued: true, false or undefined.
   */
  companion object {

    /**
     * @returns функцию, которая всегда возвращает результат `true`
     */
    @CheckReturnValue
    fun <Arg> true_(): Predicate<Arg> =
        TruePredicate

    /**
     * @returns функцию, которая всегда возвращает результат `false`
     */
    @CheckReturnValue
    fun <Arg> false_(): Predicate<Arg> =
        FalsePredicate

    /**
     * @returns функцию, которая всегда возвращает неопределенный результат
     */
    @CheckReturnValue
    fun <Arg> undefined(): Predicate<Arg> =
        UndefinedPredicate
  }
}
