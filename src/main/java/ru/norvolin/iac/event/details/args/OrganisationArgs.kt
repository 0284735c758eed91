/*
 * Carries an organisation's id, name and description as one argument object.
 */
package ru.norvolin.iac.event.details.args

class OrganisationArgs(val id: Long, val name: String, val description: String)
