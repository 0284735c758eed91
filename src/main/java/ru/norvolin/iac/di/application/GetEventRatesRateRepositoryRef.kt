package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.core.repositiry.rate.RateRepository

/**
 * Ссылка [RateRepository].
 */
internal class GetEventRatesRateRepositoryRef : TypeReference<RateRepository>()
