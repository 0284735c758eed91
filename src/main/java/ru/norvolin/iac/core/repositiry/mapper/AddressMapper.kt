/*
 * Copies an API address field by field into the domain Address value.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.value.Address

fun ru.norvolin.iac.api.model.Address.toDomainModel() = Address(
    district = district,
    address = address,
    latitude = latitude,
    longitude = longitude,
)
