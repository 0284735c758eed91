/*
 * Pairs an immutable list of loaded items with a hasNext flag.
 */
package ru.norvolin.iac.core

import kotlinx.collections.immutable.ImmutableList

class LoaderResult<Item>(
    items: ImmutableList<Item>,
    val hasNext: Boolean,
) {
    val items: ImmutableList<Item> = items
}
