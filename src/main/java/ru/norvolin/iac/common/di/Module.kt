/*
 * Kodein modules and helpers that serve Android ViewModels through the lifecycle-aware
 * ViewModelProvider instead of building them directly. bindViewModel registers a creator under the
 * internal tag; viewModel() asks for the public tag, which the activity module answers by calling
 * ViewModelProvider.get, whose Factory then looks up the internal binding. The activity and
 * fragment modules override the Context bindings, and the fragment module also overrides
 * ViewModelProvider, so lookups in that container give a provider owned by the fragment. The
 * fragment module binds no Factory of its own and uses one bound elsewhere, such as the activity
 * module's.
 */
package ru.norvolin.iac.common.di

import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import org.kodein.di.DKodeinAware
import org.kodein.di.Instance
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinProperty
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.bindings.subTypes
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.with
import org.kodein.di.jvmType
import ru.norvolin.iac.common.accountManager

inline fun <reified Target : ViewModel> Kodein.Builder.bindViewModel(noinline creator: NoArgBindingKodein<*>.() -> Target) {
    // The internal tag keeps callers from getting a fresh instance directly; only the Factory
    // reads this binding, so the ViewModelProvider can cache the result.
    bind<Target>(ViewModelResolution.internal) with provider(creator)
}

inline fun <reified Target : ViewModel> KodeinAware.viewModel(): KodeinProperty<Target> =
    Instance(TT(object : TypeReference<Target>() {}), ViewModelResolution.public)

inline fun <reified Target : ViewModel> DKodeinAware.viewModel(): Target =
    dkodein.Instance(TT(object : TypeReference<Target>() {}), ViewModelResolution.public)

fun basicActivityModule(activity: AppCompatActivity) = Kodein.Module("activity") {
    // overrides = true lets this replace an existing Context binding; subTypes picks by requested
    // type, so Context or AppCompatActivity give the activity and any other subtype throws.
    bind<Context>(overrides = true).subTypes() with { type ->
        when (type.jvmType) {
            Context::class.java -> provider<Any?, AppCompatActivity> { activity }
            AppCompatActivity::class.java -> provider { activity }
            else -> throw NoSuchElementException()
        }
    }

    bind<ViewModelProvider>() with provider {
        ViewModelProviders.of(instance<AppCompatActivity>(), instance<ViewModelProvider.Factory>())
    }

    bind<ViewModelProvider.Factory>() with provider {
        // Falls back to the no-arg constructor when no internal ViewModel binding exists
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Without an internal binding, newInstance uses the public no-arg constructor and
                // fails by reflection if the class has none.
                return InstanceOrNull(TT(modelClass), ViewModelResolution.internal) ?: modelClass.newInstance()
            }
        }
    }

    // Any ViewModel subtype is resolved through the activity's ViewModelProvider
    bind<ViewModel>(ViewModelResolution.public).subTypes() with { type ->
        provider {
            // get keeps one instance per class for the provider's owner, so repeated lookups
            // return the same ViewModel.
            @Suppress("UNCHECKED_CAST")
            instance<ViewModelProvider>().get(type.jvmType as Class<ViewModel>)
        }
    }
}

fun basicApplicationModule(application: Application) = Kodein.Module("application") {
    bind<Context>().subTypes() with { type ->
        when (type.jvmType) {
            Context::class.java -> provider<Any?, Application> { application }
            Application::class.java -> provider { application }
            else -> throw NoSuchElementException()
        }
    }

    bind<AccountManager>() with provider {
        // Uses whichever Context binding wins in the resolving container.
        instance<Context>().accountManager
    }
}

fun basicFragmentModule(fragment: Fragment) = Kodein.Module("fragment") {
    bind<Context>(overrides = true).subTypes() with { type ->
        when (type.jvmType) {
            // The provider runs at lookup time, so requireContext throws if the fragment is
            // detached then.
            Context::class.java -> provider { fragment.requireContext() }
            Activity::class.java -> provider { fragment.requireActivity() }
            else -> throw NoSuchElementException()
        }
    }

    bind<Fragment>() with provider {
        fragment
    }

    // ViewModels from this provider are stored with the fragment, not the activity.
    bind<ViewModelProvider>(overrides = true) with provider {
        ViewModelProviders.of(instance<Fragment>(), instance<ViewModelProvider.Factory>())
    }
}
