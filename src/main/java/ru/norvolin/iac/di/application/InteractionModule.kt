/*
 * Registers with Kodein one binding for each object the interaction layer offers, and all but the
 * first delegate creation to a method on an `ru.norvolin.iac.interaction.Interaction` looked up in
 * the same container. Every binding is a provider, so nothing is built when the module is applied;
 * each retrieval reruns its lambda and calls the matching Provide method again. The Provide
 * methods get the container itself as `this`, plus any further dependencies resolved by
 * `instance()` from their parameter types. The first binding, obtained through
 * `Base.createInteractionScopeProvider`, is where this module itself supplies a value without
 * going through Interaction.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Holds the module as a value, so the bindings are registered only where it is applied.
 */
object InteractionModule {

    /**
     * The lambda has `Kodein.Builder` as receiver, so it can be invoked inside a `Kodein { }`
     * block; bindings are keyed by the inferred return type of each provider lambda, and Kodein
     * rejects a second binding for the same type unless overriding is allowed, so each Provide
     * method here must return a distinct type.
     */
    val module: Kodein.Builder.() -> Unit = {
        bind() from provider {
            // Each retrieval asks `Base` for a new scope provider built around the current
            // container and immediately takes its value, so the scope provider object itself is
            // never kept.
            instance<ru.norvolin.iac.base.Base>().createInteractionScopeProvider(this).get()
        }

        bind() from provider {
            // Provide methods take the container as `this`, letting them resolve further
            // dependencies themselves; the Interaction lookup happens on every retrieval because a
            // provider caches nothing.
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideAgentsHost(this)
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideWorldHost(this)
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideExtensionsHost(this)
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideEntitySerialization(this)
        }

        bind() from provider {
            // Each bare `instance()` is typed by the matching parameter of the Provide method; if
            // no binding exists for that type, retrieval fails with a Kodein not-found error, not
            // at module setup.
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSerializationBounds(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSerializationByteReader(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSerializationByteWriter(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideOpenGLAgentConfiguration(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideOpenGLCore(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideScene(this)
        }

        bind() from provider {
            // Four dependencies are resolved before the scene rendering is built; if any of them
            // in turn depends on this binding's type, Kodein reports a dependency loop at
            // retrieval time.
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSceneRendering(this, instance(), instance(), instance(), instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSwingKeyboardController(this)
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideMapKeyboardController(this, instance(), instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideFramesLibrariesLoading(this)
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSwingFrame(this, instance(), instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSwingMainFrameAgent(this, instance(), instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSwingMainFramePositionController(this, instance(), instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSwingMainFrameController(this, instance())
        }

        bind() from provider {
            // The first-stages object is built from the container alone, unlike the agent-specific
            // bindings that follow.
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideFirstStages(this)
        }

        bind() from provider {
            // The OnLockStageActions bindings come in groups per stage name (PrepareToFrame,
            // Frame, Update, OnDispose); the agent-based ones take one dependency beyond the
            // container, resolved from the parameter type.
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideAgentsOnLockStageActions_PrepareToFrame(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideAgentsOnLockStageActions_Frame(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideAgentsOnLockStageActions_Update(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideAgentsOnLockStageActions_OnDispose(this, instance())
        }

        bind() from provider {
            // The first-stages actions need nothing but the container, whereas the other action
            // bindings also take a resolved dependency.
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideFirstStagesOnLockStageActions_PrepareToFrame(this)
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideFirstStagesOnLockStageActions_Frame(this)
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideFirstStagesOnLockStageActions_Update(this)
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideFirstStagesOnLockStageActions_OnDispose(this)
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSwingMainFrameAgentOnLockStageActions_Update(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSwingMainFrameAgentOnLockStageActions_OnDispose(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSwingMainFramePositionControllerOnLockStageActions_Update(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSwingMainFrameControllerOnLockStageActions_Update(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSwingFrameOnLockStageActions_Update(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSwingFrameOnLockStageActions_OnDispose(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideFramesLibrariesLoadingOnLockStageActions_Update(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideFramesLibrariesLoadingOnLockStageActions_OnDispose(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSwingKeyboardControllerOnLockStageActions_Update(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSwingKeyboardControllerOnLockStageActions_OnDispose(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideMapKeyboardControllerOnLockStageActions_Update(this, instance())
        }

        bind() from provider {
            // Seven dependencies are resolved for the snapshot extension; because this is a
            // provider, each retrieval resolves all of them again and so builds new instances of
            // any that are themselves providers.
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSnapshotExtension(this, instance(), instance(), instance(), instance(), instance(), instance(), instance())
        }

        bind() from provider {
            // The Playing variant is a separate binding with the same arity, so its return type
            // must differ from the one above for both to register.
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSnapshotExtension_Playing(this, instance(), instance(), instance(), instance(), instance(), instance(), instance())
        }

        bind() from provider {
            // System interactions and their Playing variant below each take four resolved
            // dependencies; the same rule on distinct return types applies.
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSystemInteractions(this, instance(), instance(), instance(), instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideSystemInteractions_Playing(this, instance(), instance(), instance(), instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideInteractions(this)
        }

        bind() from provider {
            // Hands the container to Interaction so it can be exposed for injection elsewhere; any
            // caching of the result is up to the Provide method, since the binding itself caches
            // nothing.
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideInteractionForInjector(this)
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideGameState(this)
        }

        bind() from provider {
            // Both HmState bindings take one resolved dependency besides the container.
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideHmState(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideHmStateNoHead(this, instance())
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideLoadSaveState(this)
        }

        bind() from provider {
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideMenuState(this)
        }

        bind() from provider {
            // The last of the state bindings; like the game, load/save and menu states above it,
            // it needs only the container.
            instance<ru.norvolin.iac.interaction.Interaction>().ProvideHintsState(this)
        }
    }
}
