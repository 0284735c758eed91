/*
 * Extensions that register any AutoCloseable with a scope, or with an owner's scope, so that scope
 * closes it later.
 */
package ru.norvolin.iac.core.resource

fun AutoCloseable.scopedBy(scope: ResourcesScope) = scope.registerResource(this)


fun AutoCloseable.scopedBy(scopeOwner: ResourcesScopeOwner) = this.scopedBy(scopeOwner.resourcesScope)
