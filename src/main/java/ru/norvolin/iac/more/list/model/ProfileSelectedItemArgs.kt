/*
 * Carries a selected menu entry type; as a data class, copies compare equal by that type.
 */
package ru.norvolin.iac.more.list.model

data class ProfileSelectedItemArgs(val itemTypeProfile: ru.norvolin.iac.more.list.model.ProfileMenuItemType)
