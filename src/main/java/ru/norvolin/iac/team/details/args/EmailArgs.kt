package ru.norvolin.iac.team.details.args

/**
 * Email argument model
 */
class EmailArgs(val email: String)
