/*
 * Defines the closed set of list row kinds, each tagged with its view type.
 */
package ru.norvolin.iac.more.list.model

import android.net.Uri

sealed class Item(
    val viewType: Int
) {
    class ProfileMenuItem(viewType: Int, val profileMenuItemType: ProfileMenuItemType) : Item(viewType)
    class LoginItem(viewType: Int) : Item(viewType)
    /**
     * Only the email is required; names and photo may be null.
     */
    class UserItem(
        viewType: Int,
        val userId : Long,
        val firstName : String?,
        val lastName  : String?,
        val email : String,
        val photo : Uri?
    ) : Item(viewType)
}
