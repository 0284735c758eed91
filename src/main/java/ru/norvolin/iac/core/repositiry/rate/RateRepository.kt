package ru.norvolin.iac.core.repositiry.rate

import io.reactivex.Single
import ru.norvolin.iac.core.domain.entity.OrganizationRate
import ru.norvolin.iac.core.domain.value.Page

/**
 * Both methods page by offset, and the implementation fixes the page size, so callers choose only
 * the offset.
 */
interface RateRepository {

    /**
     * Отдает страничку с оценками за команду
     * @param organisationId идентификатор команды
     * @param offset смещение
     */
    fun getForOrg(organisationId: Long, offset: Int): Single<Page<OrganizationRate>>

    /**
     * Отдает страничку с оценками организаторам мероприятия
     * @param eventId идентификатор мероприятия
     * @param offset смещение
     */
    fun getForEvent(eventId: Long, offset: Int): Single<Page<OrganizationRate>>
}
