/*
 * Range helpers: a membership test across comparable types, a lazy sequence stepping from start to
 * endInclusive, and bound reordering.
 */
@file:JvmName("RangeExtensionsKt")

package ru.norvolin.iac.core

import java.util.NoSuchElementException

import kotlin.ranges.ClosedRange

fun <Limit, Value> ClosedRange<Limit>.containsValue(value: Value) where Limit : Comparable<Limit>, Value : Comparable<Limit> =
    value >= start && value <= endInclusive

fun <Value> ClosedRange<Value>.toSequence(next: (Value) -> Value) where Value : Comparable<Value> =
    object : Sequence<Value> {

      override fun iterator() = object : Iterator<Value> {

        private var _next: Value? = start

        override fun hasNext() = _next != null

        override fun next(): Value {
          val current = _next
          _next = when {
            !hasNext() -> throw NoSuchElementException()
            // Stopping needs a step that lands exactly on endInclusive; 1..5 stepped by 2 yields
            // 1, 3, 5.
            current == endInclusive -> null
            else -> next(current!!)
          }
          return current!!
        }
      }
    }

/**
 * Reversed bounds are swapped, e.g. 5..1 becomes 1..5.
 */
fun <Limit : Comparable<Limit>> ClosedRange<Limit>.normalize() =
    if (start <= endInclusive) this
    else endInclusive..start
