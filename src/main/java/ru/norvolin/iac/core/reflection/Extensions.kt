/*
 * Compares a KClass with a reflection Type by turning the Type into a KClass, and gives false for
 * any Type that is not a plain Class, such as a parameterized type.
 */
package ru.norvolin.iac.core.reflection

import java.lang.reflect.Type
import kotlin.jvm.kotlin
import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.isSuperclassOf

infix fun <T : Any> KClass<T>.isSuperclassOf(type: Type) = type is Class<*> && isSuperclassOf(type.kotlin)

infix fun <T : Any> KClass<T>.isSubclassOf(type: Type) = type is Class<*> && isSubclassOf(type.kotlin)
