/*
 * Base activity that gives each subclass its own lazily built Kodein container, which extends the
 * parent container found by kodein() and adds activity-level modules plus any bindings the
 * subclass passes to the constructor. Rx subscriptions added through the protected container are
 * disposed in onDestroy.
 */
package ru.norvolin.iac.core.base

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.disposables.DisposableContainer
import org.kodein.di.Copy
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import ru.norvolin.iac.common.di.basicActivityModule
import ru.norvolin.iac.di.screen.ErrorHandlerModule
import ru.norvolin.iac.di.application.ManagerModule

abstract class BaseActivity(
  private val _dependencies: Kodein.MainBuilder.(AppCompatActivity) -> Unit = {}
) : AppCompatActivity(), KodeinAware {

  private val _subscriptions = CompositeDisposable()
  protected val subscriptions: DisposableContainer = _subscriptions

  private val parentKodein by kodein()

  // Subclass bindings go in before basicActivityModule, whose override permission lets it replace
  // them, and ManagerModule may also override earlier bindings.
  override val kodein by Kodein.lazy(allowSilentOverride = false) {
    extend(parentKodein, allowOverride = false, copy = Copy.NonCached)

    _dependencies(this@BaseActivity)

    importOnce(basicActivityModule(this@BaseActivity), allowOverride = true)

    import(ErrorHandlerModule.module)
    import(ManagerModule.module, allowOverride = true)
  }

  override fun onDestroy() {
    super.onDestroy()
    // clear disposes current subscriptions but, unlike dispose, leaves the container reusable.
    _subscriptions.clear()
  }
}
