/*
 * A sink for AutoCloseable resources whose lifetime the scope controls.
 */
package ru.norvolin.iac.core.resource

interface ResourcesScope {

    fun registerResource(resource: AutoCloseable)
}
