/*
 * Gives each subclassed service a lazily built Kodein container that extends the one from kodein()
 * and rejects silent binding overrides.
 */
package ru.norvolin.iac.core.base

import android.app.Service
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.android.kodein

abstract class BaseService : Service(), KodeinAware {

    private val parentKodein by kodein()

    override val kodein: LazyKodein = Kodein.lazy(allowSilentOverride = false, init = { extend(parentKodein) })
}
