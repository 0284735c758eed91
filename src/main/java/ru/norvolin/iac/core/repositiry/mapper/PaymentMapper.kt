/*
 * Copies an API payment's value and display text into the domain Payment.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.api.model.Payment as ApiPayment
import ru.norvolin.iac.core.domain.value.Payment

internal fun ApiPayment.toDomainModel() = Payment(
    value = value,
    display = display,
)
