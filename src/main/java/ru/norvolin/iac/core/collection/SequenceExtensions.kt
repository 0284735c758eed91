package ru.norvolin.iac.core.collection

import kotlin.random.Random
import kotlin.reflect.full.cast
import kotlin.sequences.Sequence
import kotlin.sequences.constrainOnce
import kotlin.sequences.map
import kotlin.reflect.KClass
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.immutableListOf
import kotlinx.collections.immutable.immutableSetOf

/**
 * Seed 0 makes the selection the same on every run.
 */
fun <Item> Sequence<Item>.takeRandom(): Sequence<Item> =
   takeRandom(0)

fun <Item> Sequence<Item>.takeRandom(seed: Int): Sequence<Item> =
   takeRandom(Random(seed))

fun <Item> Sequence<Item>.takeRandom(seed: Long): Sequence<Item> =
   takeRandom(Random(seed))

/**
 * Always yields the first element, then skips following ones while a coin flip succeeds. The
 * result is single use, so a second iteration throws IllegalStateException.
 */
fun <Item> Sequence<Item>.takeRandom(random: Random): Sequence<Item> =
   Sequence {
      object : Iterator<Item> {
         val iterator = this@takeRandom.iterator()

         override fun hasNext() = iterator.hasNext()

         override fun next(): Item {
            val item = iterator.next()
            // Skip a random number of the following elements
            while (random.nextBoolean() && iterator.hasNext()) {
               iterator.next()
            }
            return item
         }
      }
   }.constrainOnce()

@Suppress("unchecked_cast")
inline fun <reified Downstream : Any> Sequence<*>.cast(): Sequence<Downstream> =
   cast(Downstream::class)

/**
 * Throws ClassCastException lazily, only when an element of another type is reached.
 */
fun <Downstream : Any> Sequence<*>.cast(downstreamClass: KClass<Downstream>): Sequence<Downstream> =
   map(downstreamClass::cast)

/**
 * Duplicates end up in the set once.
 */
fun <Value> Sequence<Value>.toImmutableSet(): ImmutableSet<Value> {
   var set = immutableSetOf<Value>()
   for (element in this) {
      set = set.add(element)
   }
   return set
}

fun <Value> Sequence<Value>.toImmutableList(): ImmutableList<Value> {
   var list = immutableListOf<Value>()
   for (element in this) {
      list = list.add(element)
   }
   return list
}
