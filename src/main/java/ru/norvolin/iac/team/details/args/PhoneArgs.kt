package ru.norvolin.iac.team.details.args

/**
 * Phone argument model
 */
class PhoneArgs(val phone: String)
