/*
 * Supplies a lambda constructing ChangeTeamNewsSearchInteractor; instance() fetches its one
 * argument by the parameter's declared type.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import ru.norvolin.iac.core.interaction.ChangeTeamNewsSearchInteractor

val ChangeTeamNewsSearchInteractorBinding: NoArgBindingKodein<*>.() -> ChangeTeamNewsSearchInteractor = {
    ChangeTeamNewsSearchInteractor(instance())
}
