// Stand-in for kotlinx-collections-immutable 0.1, which no registry serves (only 0.3+, where
// these mutators live on other types). Only the members that the app calls: each "mutator"
// returns a new collection and never changes the one it is called on.
package kotlinx.collections.immutable

import java.util.Collections

interface ImmutableCollection<out E> : Collection<E> {
    fun add(element: @UnsafeVariance E): ImmutableCollection<E>

    fun remove(element: @UnsafeVariance E): ImmutableCollection<E>
}

interface ImmutableList<out E> : List<E>, ImmutableCollection<E> {
    override fun add(element: @UnsafeVariance E): ImmutableList<E>

    fun add(index: Int, element: @UnsafeVariance E): ImmutableList<E>

    fun addAll(elements: Collection<@UnsafeVariance E>): ImmutableList<E>

    fun set(index: Int, element: @UnsafeVariance E): ImmutableList<E>
}

interface ImmutableSet<out E> : Set<E>, ImmutableCollection<E> {
    override fun add(element: @UnsafeVariance E): ImmutableSet<E>

    override fun remove(element: @UnsafeVariance E): ImmutableSet<E>
}

interface ImmutableMap<K, out V> : Map<K, V> {
    fun put(key: K, value: @UnsafeVariance V): ImmutableMap<K, V>

    fun remove(key: K): ImmutableMap<K, V>

    /** Removes the key only while it is mapped to [value]. */
    fun remove(key: K, value: @UnsafeVariance V): ImmutableMap<K, V>

    /** A mutable copy of this map; build() turns what it then holds into a new map. */
    fun builder(): Builder<K, @UnsafeVariance V>

    interface Builder<K, V> : MutableMap<K, V> {
        fun build(): ImmutableMap<K, V>
    }
}

/** Applies [mutator] to a mutable copy and returns that copy as a new map. */
fun <K, V> ImmutableMap<out K, V>.mutate(mutator: (MutableMap<K, V>) -> Unit): ImmutableMap<K, V> =
    mapCopy(LinkedHashMap<K, V>(this).also(mutator))

fun <E> immutableListOf(vararg elements: E): ImmutableList<E> = listCopy(elements.asList())

fun <E> immutableSetOf(vararg elements: E): ImmutableSet<E> = setCopy(elements.asList())

fun <K, V> immutableMapOf(vararg pairs: Pair<K, V>): ImmutableMap<K, V> = mapCopy(pairs.toMap())

fun <E> Iterable<E>.toImmutableList(): ImmutableList<E> = this as? ImmutableList<E> ?: listCopy(toList())

// Each instance wraps a read-only copy that only it holds, so nothing outside can change it;
// equals, hashCode and toString are those of a plain list, set or map.

private fun <E> listCopy(elements: Collection<E>): ImmutableList<E> =
    CopyOnWriteList(Collections.unmodifiableList(ArrayList(elements)))

/** Keeps the order in which the elements were first added. */
private fun <E> setCopy(elements: Collection<E>): ImmutableSet<E> =
    CopyOnWriteSet(Collections.unmodifiableSet(LinkedHashSet(elements)))

/** Keeps the order in which the keys were first put. */
private fun <K, V> mapCopy(entries: Map<out K, V>): ImmutableMap<K, V> =
    CopyOnWriteMap(Collections.unmodifiableMap(LinkedHashMap(entries)))

private class CopyOnWriteList<E>(private val list: List<E>) : ImmutableList<E>, List<E> by list {

    private fun changed(change: MutableList<E>.() -> Unit): ImmutableList<E> = listCopy(ArrayList(list).apply(change))

    override fun add(element: E): ImmutableList<E> = changed { add(element) }

    override fun add(index: Int, element: E): ImmutableList<E> = changed { add(index, element) }

    override fun addAll(elements: Collection<E>): ImmutableList<E> = changed { addAll(elements) }

    override fun set(index: Int, element: E): ImmutableList<E> = changed { set(index, element) }

    override fun remove(element: E): ImmutableList<E> = if (contains(element)) changed { remove(element) } else this

    override fun equals(other: Any?): Boolean = list == other

    override fun hashCode(): Int = list.hashCode()

    override fun toString(): String = list.toString()
}

private class CopyOnWriteSet<E>(private val set: Set<E>) : ImmutableSet<E>, Set<E> by set {

    override fun add(element: E): ImmutableSet<E> = if (contains(element)) this else setCopy(set + element)

    override fun remove(element: E): ImmutableSet<E> = if (contains(element)) setCopy(set - element) else this

    override fun equals(other: Any?): Boolean = set == other

    override fun hashCode(): Int = set.hashCode()

    override fun toString(): String = set.toString()
}

private class CopyOnWriteMap<K, V>(private val map: Map<K, V>) : ImmutableMap<K, V>, Map<K, V> by map {

    private fun changed(change: MutableMap<K, V>.() -> Unit): ImmutableMap<K, V> = mapCopy(LinkedHashMap(map).apply(change))

    override fun put(key: K, value: V): ImmutableMap<K, V> = changed { put(key, value) }

    override fun remove(key: K): ImmutableMap<K, V> = if (containsKey(key)) changed { remove(key) } else this

    override fun remove(key: K, value: V): ImmutableMap<K, V> =
        if (containsKey(key) && get(key) == value) changed { remove(key) } else this

    override fun builder(): ImmutableMap.Builder<K, V> = MapBuilder(LinkedHashMap(map))

    override fun equals(other: Any?): Boolean = map == other

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String = map.toString()
}

private class MapBuilder<K, V>(private val map: MutableMap<K, V>) : ImmutableMap.Builder<K, V>, MutableMap<K, V> by map {
    override fun build(): ImmutableMap<K, V> = mapCopy(map)
}
