/*
 * Wraps a single Long id as an argument object for rates.
 */
package ru.norvolin.iac.event.details.args

class EventRatesArgs(val id: Long)
