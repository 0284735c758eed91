/*
 * Declares a navigation root that can hand out its FragmentActivity.
 */
package ru.norvolin.iac.navigation

import androidx.fragment.app.FragmentActivity

interface ActivityNavigationRoot {
    val activity: FragmentActivity
}
