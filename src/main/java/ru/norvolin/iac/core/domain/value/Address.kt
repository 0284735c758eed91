package ru.norvolin.iac.core.domain.value

/**
 * Адрес
 *
 * @param district округ
 * @param address адрес
 * @param latitude широта
 * @param longitude долгота
 */
data class Address(
    val district: String?,
    val address: String?,
    val latitude: Double?,
    val longitude: Double?,
)
