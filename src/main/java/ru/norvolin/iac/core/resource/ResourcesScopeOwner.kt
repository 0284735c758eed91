/*
 * Exposes the scope that the owner's resources register into.
 */
package ru.norvolin.iac.core.resource

interface ResourcesScopeOwner {

    val resourcesScope: ResourcesScope
}
