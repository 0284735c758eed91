package ru.norvolin.iac.team.details.args

/**
 * Participant argument model
 */
class ParticipantArgs(val id: Long)
