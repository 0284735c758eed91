/*
 * Lets an implementing type name itself, so self() returns the concrete subtype.
 */
package ru.norvolin.iac.core

interface SelfAware<Self : SelfAware<Self>> {

  fun self(): Self
}
