/*
 * A predicate that always answers Optional.false_(), whatever the argument.
 */
package ru.norvolin.iac.core

import ru.norvolin.iac.core.collection.Optional

internal object FalsePredicate: Predicate<Any?> {

	override operator fun invoke(arg: Any?): Optional<Boolean> {
		return Optional.false_()
	}
}
