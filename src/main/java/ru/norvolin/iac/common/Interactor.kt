/*
 * Contract for a single-operation use case that maps a Request to a Response.
 */
package ru.norvolin.iac.common

interface Interactor<in Request, out Response> {
    fun execute(request: Request): Response
}
