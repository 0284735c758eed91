/*
 * Property delegate that keeps its value only in a WeakReference, so a read returns null once the
 * referent is garbage-collected; assigning null stores no reference at all.
 */
package ru.norvolin.iac.common.references

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class WeakReferenceDelegate<T>(obj: T? = null) : ReadWriteProperty<Any?, T?> {

    private var weakReference = WeakReference(obj).takeIf { obj != null }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = weakReference?.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        weakReference = if (value == null) null else WeakReference(value)
    }
}
