package ru.norvolin.iac.core.value.wrapped

import ru.norvolin.iac.core.debug.DebugRepresentation
import ru.norvolin.iac.core.debug.formatDebugSingle
import ru.norvolin.iac.core.value.core.AbstractValue

/**
 * Типизированное значение — значение, которое в своей основе имеет другое значение.
 *
 * @property[value] Вложенное значение.
 *
 * @param[Value] тип вложенного значения.
 * @param[Self] самотип.
 *
 */
abstract class WrappedValue<Value : Comparable<Value>, Self : WrappedValue<Value, Self>>(
  protected val value: Value,
) : AbstractValue<Self>() {

  fun unwrap(): Value = value

  /**
   * Equality and hash depend only on the wrapped value, so instances with equal contents are
   * equal. An override of one must keep the other consistent.
   */
  override fun internalEquals(other: Self): Boolean = value == other.value

  override fun internalHashCode(): Int = value.hashCode()

  override fun internalToString(): String {

    return formatDebugSingle(
      DebugRepresentation.compact,
      value.toString(),
    )
  }
}
