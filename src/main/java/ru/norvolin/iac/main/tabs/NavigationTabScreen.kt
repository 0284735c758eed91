/*
 * Lets a fragment report which bottom tab it belongs to.
 */
package ru.norvolin.iac.main.tabs

interface NavigationTabScreen {
    val screenTab: ScreenTab
}
