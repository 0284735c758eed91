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
            // Resources close in registration order. If one close() throws, the loop stops and the
            // exception propagates; the rest are not closed and are no longer held.
            for (resource in resources) {
                resource.close()
            }
        }
    }
}
