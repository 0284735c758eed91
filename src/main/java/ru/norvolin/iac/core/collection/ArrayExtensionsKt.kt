/*
 * Copies an object or primitive array into a persistent immutable list one element at a time,
 * keeping array order; an empty array yields an empty list.
 */
package ru.norvolin.iac.core.collection

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.immutableListOf

fun <Value> Array<Value>.toImmutableList(): ImmutableList<Value> {
    var list = immutableListOf<Value>()
    for (value in this) {
        // Each add returns a new list and leaves the old one as it was, so the loop must reassign
        // list or the result would stay empty.
        list = list.add(value)
    }
    return list
}

/**
 * The primitive overloads box every element, because the list holds Char, Byte and the like as
 * objects.
 */
fun CharArray.toImmutableList(): ImmutableList<Char> {
    var list = immutableListOf<Char>()
    for (value in this) {
        list = list.add(value)
    }
    return list
}

fun ByteArray.toImmutableList(): ImmutableList<Byte> {
    var list = immutableListOf<Byte>()
    for (value in this) {
        list = list.add(value)
    }
    return list
}

fun ShortArray.toImmutableList(): ImmutableList<Short> {
    var list = immutableListOf<Short>()
    for (value in this) {
        list = list.add(value)
    }
    return list
}

fun IntArray.toImmutableList(): ImmutableList<Int> {
    var list = immutableListOf<Int>()
    for (value in this) {
        list = list.add(value)
    }
    return list
}

fun LongArray.toImmutableList(): ImmutableList<Long> {
    var list = immutableListOf<Long>()
    for (value in this) {
        list = list.add(value)
    }
    return list
}

fun FloatArray.toImmutableList(): ImmutableList<Float> {
    var list = immutableListOf<Float>()
    for (value in this) {
        list = list.add(value)
    }
    return list
}

fun DoubleArray.toImmutableList(): ImmutableList<Double> {
    var list = immutableListOf<Double>()
    for (value in this) {
        list = list.add(value)
    }
    return list
}
