/*
 * Maps an API program to the domain Program. Only the organisation is converted; payment and the
 * other fields are copied as they are.
 */
package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.api.model.Program as ApiProgram
import ru.norvolin.iac.core.domain.entity.Program

internal fun ApiProgram.toDomainModel() = Program(
    id = id,
    name = name,
    organisation = organisation.toDomainModel(),
    educationType = educationType,
    payment = payment,
    studyFormat = studyFormat,
)
