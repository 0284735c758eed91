/*
 * Wraps the site string as a typed argument value.
 */
package ru.norvolin.iac.organisation.details.description.args

class SiteArgs(val site: String) {
}
