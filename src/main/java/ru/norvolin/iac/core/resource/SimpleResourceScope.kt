/*
 * A standalone scope whose close() closes every resource registered so far.
 */
package ru.norvolin.iac.core.resource

class SimpleResourceScope : AbstractResourcesScope(), AutoCloseable {

    @Throws(Exception::class)
    override fun close() = this.closeResources()
}
