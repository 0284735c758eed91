package ru.norvolin.iac.core.repositiry.mapper

import ru.norvolin.iac.core.domain.value.Achievement

/**
 * The nested event is required and goes through its own mapper here.
 */
fun ru.norvolin.iac.api.model.Achievement.toDomainModel() = Achievement(
    event = event.toDomainModel(),
    nominationName = nominationName,
)
