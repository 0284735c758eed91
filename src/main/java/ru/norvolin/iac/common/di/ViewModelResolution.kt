/*
 * Defines two resolution kinds, public and internal, as enum constants.
 */
package ru.norvolin.iac.common.di

enum class ViewModelResolution {
    public, internal
}
