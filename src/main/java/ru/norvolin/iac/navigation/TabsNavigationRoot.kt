/*
 * A fragment navigation root that can also hide and show its navigation view.
 */
package ru.norvolin.iac.navigation

interface TabsNavigationRoot : FragmentNavigationRoot {
    fun hideNavigationView()
    fun showNavigationView()
}
