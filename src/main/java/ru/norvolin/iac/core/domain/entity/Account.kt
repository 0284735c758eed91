/*
 * Holds an account's session cookie and CSRF token under a Long id.
 */
package ru.norvolin.iac.core.domain.entity

import ru.norvolin.iac.common.domain.BaseEntity

data class Account(
    override val id: Long,
    val cookie: String,
    val csrfToken: String
) : BaseEntity<Long, Account>(id)
