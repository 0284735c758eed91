/*
 * Exposes a stream of organisation clicks, each carrying the clicked organisation's id.
 */
package ru.norvolin.iac.organisation.binder

import io.reactivex.Observable

interface OrganisationDelegate {

    val organisationsClicks: Observable<OrganisationIdArgs>
}
