/*
 * Base fragment that builds its own Kodein container from the parent one, adding
 * basicFragmentModule and subclass bindings, and clears its subscriptions whenever the view is
 * destroyed.
 */
package ru.norvolin.iac.core.base

import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import org.kodein.di.Copy
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import ru.norvolin.iac.common.di.basicFragmentModule

abstract class BaseFragment(
  private val _dependencies: Kodein.MainBuilder.(Fragment) -> Unit = { }
) : Fragment(), KodeinAware {

  protected val subscriptions = CompositeDisposable()

  private val parentKodein by kodein()

  override val kodein by Kodein.lazy(allowSilentOverride = false) {
    extend(parentKodein, allowOverride = false, copy = Copy.NonCached)

    // Unlike BaseActivity, the basic module is imported before the subclass bindings, so those are
    // added last.
    importOnce(basicFragmentModule(this@BaseFragment), allowOverride = true)
    _dependencies(this@BaseFragment)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Tied to the view, since a fragment can outlive and recreate it.
    subscriptions.clear()
  }
}
