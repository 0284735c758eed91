/*
 * Subclasses Kodein's TypeReference so the full VacanciesFilterRepository type is kept at runtime.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.repositiry.filter.vacancy.VacanciesFilterRepository

class VacanciesFilterRepositoryTypeReference : TypeReference<VacanciesFilterRepository>()
