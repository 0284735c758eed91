/*
 * Holds five values of independent types as an immutable, covariant tuple that can be read by
 * index or by iteration. Each change builds a fresh tuple through Tuples.of: setN replaces one
 * slot, removeN drops one slot, and joining with None returns this unchanged.
 */
package ru.norvolin.iac.core.tuple

data class Tuple5<out T0,out T1,out T2,out T3,out T4>
internal constructor(
        override val item0: T0,
        override val item1: T1,
        override val item2: T2,
        override val item3: T3,
        override val item4: T4
): Tuple, Quint<T0,T1,T2,T3,T4> {

    /**
     * Declared in the body, not the constructor, so it plays no part in the data-class equals,
     * hashCode or copy.
     */
    override val size: Int = 5

    /**
     * Index 5 or any negative index throws NoSuchElementException via Tuples.noElement.
     */
    override operator fun get(index: Int): Any? {
        return when (index) {
            0 -> item0
            1 -> item1
            2 -> item2
            3 -> item3
            4 -> item4
            else -> Tuples.noElement(index, size)
        }
    }

    override fun iterator() = arrayOf(item0, item1, item2, item3, item4).iterator()

    /**
     * Each parameter shadows the property of the same name, so the new value lands in that slot:
     * set2(x) yields (item0, item1, x, item3, item4).
     */
    override fun <T> set0(item0: T) = Tuples.of(item0, item1, item2, item3, item4)
    override fun <T> set1(item1: T) = Tuples.of(item0, item1, item2, item3, item4)
    override fun <T> set2(item2: T) = Tuples.of(item0, item1, item2, item3, item4)
    override fun <T> set3(item3: T) = Tuples.of(item0, item1, item2, item3, item4)
    override fun <T> set4(item4: T) = Tuples.of(item0, item1, item2, item3, item4)

    override fun remove0() = Tuples.of(item1, item2, item3, item4)
    override fun remove1() = Tuples.of(item0, item2, item3, item4)
    override fun remove2() = Tuples.of(item0, item1, item3, item4)
    override fun remove3() = Tuples.of(item0, item1, item2, item4)
    override fun remove4() = Tuples.of(item0, item1, item2, item3)
    override fun join0(other: None) = this
    override fun join1(other: None) = this
    override fun join2(other: None) = this
    override fun join3(other: None) = this
    override fun join4(other: None) = this
    override fun join5(other: None) = this

}
