/*
 * Builds persistent maps from tuples, with item0 as key and item1 as value; a repeated key keeps
 * its last value.
 */
package ru.norvolin.iac.core.collection

import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.immutableMapOf
import ru.norvolin.iac.core.tuple.Double

fun <Key, Value> immutableMapOf(vararg values: Double<Key, Value>): ImmutableMap<Key, Value> {
    var map = immutableMapOf<Key, Value>()
    for (value in values) {
        map = map.put(value.item0, value.item1)
    }
    return map
}

/**
 * A null value removes the key instead of storing null.
 */
fun <K, V> ImmutableMap<K, V>.putOrRemove(key: K, value: V?): ImmutableMap<K, V> =
    value?.let { put(key, it) } ?: remove(key)
