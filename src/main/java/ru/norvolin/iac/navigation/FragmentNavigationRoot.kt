/*
 * Supplies the fragment manager and container view id that fragment navigation transactions add or
 * replace into.
 */
package ru.norvolin.iac.navigation

import androidx.fragment.app.FragmentManager

interface FragmentNavigationRoot {
    fun containerId() : Int
    fun fragmentManager(): FragmentManager
}
