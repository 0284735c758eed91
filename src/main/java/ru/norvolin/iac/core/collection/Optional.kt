package ru.norvolin.iac.core.collection

import javax.annotation.CheckReturnValue
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.immutableSetOf
import ru.norvolin.iac.core.debug.DebugRepresentable
import ru.norvolin.iac.core.debug.DebugRepresentation
import ru.norvolin.iac.core.debug.formatDebugCollection

/**
 * Holds zero or one value as an immutable set, so size is only 0 or 1 and it can be passed
 * wherever a set is expected.
 */
class Optional<T : Any> private constructor(
   private val _container: ImmutableSet<T>,
) : ImmutableSet<T> by _container, DebugRepresentable {

   companion object {

      /**
       * One shared empty instance serves every T; the cast in empty() works because it holds no
       * element.
       */
      private val empty = Optional(immutableSetOf<Any>())

      private val _false = of(false)

      private val _true = of(true)

      @CheckReturnValue
      fun <T : Any> of(value: T?): Optional<T> =
         if (value != null) Optional(immutableSetOf(value)) else empty()

      @CheckReturnValue
      @Suppress("unchecked_cast")
      fun <T : Any> empty() = empty as Optional<T>

      fun false_(): Optional<Boolean> = _false

      fun true_(): Optional<Boolean> = _true
   }

   override val size: Int
      get() = _container.size

   val isPresent
      get() = !isEmpty()

   fun get() = orElseThrow()

   fun ifPresent(consumer: (T) -> Unit) {
      if (isPresent) {
         consumer.invoke(get())
      }
   }

   fun ifPresentOrElse(consumer: (T) -> Unit, emptyAction: () -> Unit) {
      if (isPresent) {
         consumer.invoke(get())
      } else {
         emptyAction.invoke()
      }
   }

   /**
    * Returns this so calls can be chained.
    */
   fun executeIfAbsent(action: () -> Unit): Optional<T> {
      if (isEmpty()) {
         action.invoke()
      }
      return this
   }

   @CheckReturnValue
   fun <R> to(function: (Optional<T>) -> R) = function(this)

   @CheckReturnValue
   fun filter(predicate: (T) -> Boolean) =
      if (isPresent && !predicate(get())) empty<T>()
      else this

   @CheckReturnValue
   fun filterNot(predicate: (T) -> Boolean) =
      if (isPresent && !!predicate(get())) empty<T>()
      else this

   @CheckReturnValue
   fun <U : Any> map(mapper: (T) -> U) =
      when {
         isEmpty() -> empty<U>()
         else -> of(mapper(get()))
      }

   @CheckReturnValue
   fun or(supplier: () -> Optional<T>) =
      if (isPresent) this else supplier()

   @CheckReturnValue
   fun orNull() = if (isPresent) get() else null

   @CheckReturnValue
   fun orElse(other: T) =
      if (isPresent) get() else other

   @CheckReturnValue
   fun orElseGet(other: () -> T) =
      if (isPresent) get() else other()

   fun orElseThrow(): T {
      if (isEmpty()) {
         throw NoSuchElementException("No value present.")
      }
      // At this point the set holds exactly one element.
      return _container.first()
   }

   fun <X : Throwable> orElseThrow(exc: () -> X): T {
      if (!isPresent) {
         throw exc()
      }
      return get()
   }

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Optional<*>) return false
      // Compares held values only, so two empty instances are equal whatever their type argument.
      return orNull() == other.orNull()
   }

   /**
    * An empty Optional hashes to 0, the hash of null.
    */
   override fun hashCode(): Int = orNull().hashCode()

   override fun toString(): String = toString(DebugRepresentation.full)

   override fun toString(representation: DebugRepresentation): String =
      formatDebugCollection(this, representation)

   fun executeIfPresent(consumer: (T) -> Unit): Optional<T> {
      if (isPresent) {
         consumer.invoke(get())
      }
      return this
   }
}
