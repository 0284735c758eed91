package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.core.repositiry.participant.ParticipantRepository

/** Ссылка [ParticipantRepository]. */
internal class ParticipantRepositoryRef : TypeReference<ParticipantRepository>()
