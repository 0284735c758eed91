/*
 * Builds InvalidateFiltersInteractor from five container lookups; the lookups run in argument
 * order, each typed by its constructor parameter.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import ru.norvolin.iac.core.interaction.InvalidateFiltersInteractor

val InvalidateFiltersInteractorBinding: NoArgBindingKodein<*>.() -> InvalidateFiltersInteractor = {
    InvalidateFiltersInteractor(instance(), instance(), instance(), instance(), instance())
}
