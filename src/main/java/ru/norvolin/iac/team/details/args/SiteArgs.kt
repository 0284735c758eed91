package ru.norvolin.iac.team.details.args

/**
 * Site argument model
 */
class SiteArgs(val site: String)
