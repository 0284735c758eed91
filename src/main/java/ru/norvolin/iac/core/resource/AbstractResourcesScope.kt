package ru.norvolin.iac.core.resource

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.immutableListOf

abstract class AbstractResourcesScope : ResourcesScope {

    private val _lock = Any()
    private var _resources: ImmutableList<AutoCloseable> = immutableListOf()

    override fun registerResource(resource: AutoCloseable) {
        synchronized(_lock) {
            _resources = _resources.add(resource)
        }
    }

    // The list is detached before closing, so resources registered meanwhile are kept for the next call
    @Throws(Exception::class)
    protected fun closeResources() {
        synchronized(_lock) {
            val resources = _resources
            _resources = immutableListOf()
            // Resources close in registration order. If a close() throws, the rest are still closed
            // and the first exception propagates, with any later ones added as suppressed.
            var error: Exception? = null
            for (resource in resources) {
                try {
                    resource.close()
                } catch (e: Exception) {
                    if (error == null) error = e else error.addSuppressed(e)
                }
            }
            if (error != null) throw error
        }
    }
}
