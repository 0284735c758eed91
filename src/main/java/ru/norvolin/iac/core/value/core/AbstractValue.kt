package ru.norvolin.iac.core.value.core

/**
 * Base of the values: equality, hash and text come from the internal* members of the subclass,
 * and only an instance of the same class can be equal.
 *
 * @param[Self] самотип.
 */
abstract class AbstractValue<Self : AbstractValue<Self>> : Value<Self> {

    protected abstract fun internalEquals(other: Self): Boolean

    protected abstract fun internalHashCode(): Int

    protected abstract fun internalToString(): String

    override fun equalTo(other: Self): Boolean = other === this || internalEquals(other)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other == null || other.javaClass != javaClass) return false
        @Suppress("UNCHECKED_CAST")
        return internalEquals(other as Self)
    }

    override fun hashCode(): Int = internalHashCode()

    override fun toString(): String = internalToString()
}
