/*
 * Adapts RxJava Disposables into AutoCloseable resources so that scopes can dispose them alongside
 * other resources on close.
 */
package ru.norvolin.iac.core.rx

import io.reactivex.disposables.Disposable
import ru.norvolin.iac.core.resource.ResourcesScope
import ru.norvolin.iac.core.resource.ResourcesScopeOwner

fun Disposable.asResource(): AutoCloseable = object : AutoCloseable {

    override fun close() {
        // The isDisposed check keeps repeated close() calls from disposing again.
        if (!this@asResource.isDisposed) {
            this@asResource.dispose()
        }
    }
}


fun Disposable.scopedBy(scope: ResourcesScope) = scope.registerResource(this.asResource())




fun Disposable.scopedBy(scopeOwner: ResourcesScopeOwner) = this.scopedBy(scopeOwner.resourcesScope)
