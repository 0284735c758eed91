/*
 * Builds FindTeamNewsInteractor from two container-resolved dependencies, each instance() typed by
 * the matching constructor parameter.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import ru.norvolin.iac.core.interaction.FindTeamNewsInteractor

val FindTeamNewsInteractorBinding: NoArgBindingKodein<*>.() -> FindTeamNewsInteractor = {
    FindTeamNewsInteractor(instance(), instance())
}
