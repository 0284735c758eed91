/*
 * Holds a status screen's description, integer ids defaulting to -1, and the action button's
 * callback.
 */
package ru.norvolin.iac.qr.visitRegistration

data class StatusScreenData(
    val description: String? = null,
    val toolbarTitle: Int = -1,
    val statusIcon: Int = -1,
    val buttonTextId: Int = -1,
    val onActionButtonClicked: () -> Unit
)
