/*
 * Enumerates the four kinds of menu entry a ProfileMenuItem can carry.
 */
package ru.norvolin.iac.more.list.model

enum class ProfileMenuItemType {
    TEAMS,
    ARTICLES,
    NOTIFICATIONS,
    ABOUT
}
