/*
 * Carries an id paired with a boolean value as one immutable argument.
 */
package ru.norvolin.iac.notifications.push.args

class SubscriptionArgs(val id: Long, val value: Boolean)
