/*
 * Small helpers over maps, lists and kotlinx immutable collections. modGet wraps the index, so -1
 * on a size-3 list reads index 2, and an empty list throws on the modulo. The orEmpty functions
 * turn null into an empty collection. The bulk add, remove and map helpers pass each step's new
 * collection on to the next step.
 */
package ru.norvolin.iac.core.collection

import javax.annotation.CheckReturnValue
import kotlinx.collections.immutable.ImmutableCollection
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.immutableListOf

/**
 * Returns defaultValue both when key is missing and when it maps to null.
 */
fun <Key, Value> Map<Key, Value>.getDefaultIfNull(key: Key, defaultValue: Value) =
    get(key) ?: defaultValue

// Wraps the index around the list size
fun <Item> List<Item>.modGet(index: Int): Item =
    get((index % size).let { if (it < 0) it + size else it })

// Wraps the index around the array size
fun <Item> Array<Item>.modGet(index: Int): Item =
    get((index % size).let { if (it < 0) it + size else it })

@CheckReturnValue
fun <Item> ImmutableList<Item>?.orEmpty(): ImmutableList<Item> = this ?: immutableListOf()

/**
 * The empty map comes from the same-package vararg immutableMapOf, called with no pairs.
 */
@CheckReturnValue
fun <Key, Value> ImmutableMap<Key, Value>?.orEmpty(): ImmutableMap<Key, Value> =
    this ?: immutableMapOf()

@CheckReturnValue
fun <Item> ImmutableCollection<Item>.addAll(items: Iterable<Item>): ImmutableCollection<Item> {
    var currentCollection = this
    items.forEach { item -> currentCollection = currentCollection.add(item) }
    return currentCollection
}

/**
 * This overload keeps the ImmutableSet type for callers, and adding an item that is already
 * present leaves the set unchanged.
 */
@CheckReturnValue
fun <Item> ImmutableSet<Item>.addAll(items: Iterable<Item>): ImmutableSet<Item> {
    var currentSet = this
    items.forEach { item -> currentSet = currentSet.add(item) }
    return currentSet
}

@CheckReturnValue
fun <Item> ImmutableCollection<Item>.removeAll(items: Iterable<Item>): ImmutableCollection<Item> {
    var currentCollection = this
    items.forEach { item -> currentCollection = currentCollection.remove(item) }
    return currentCollection
}

@CheckReturnValue
fun <Item> ImmutableSet<Item>.removeAll(items: Iterable<Item>): ImmutableSet<Item> {
    var currentSet = this
    items.forEach { item -> currentSet = currentSet.remove(item) }
    return currentSet
}

/**
 * Calls mapper once per element, in iteration order, and keeps that order in the result.
 */
fun <T, Item> ImmutableList<T>.mapImmutable(mapper: (T) -> Item): ImmutableList<Item> {
    var result = immutableListOf<Item>()
    for (item in this) {
        result = result.add(mapper(item))
    }
    return result
}
