package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.api.WeSpbApi

/**
 * Ссылка [WeSpbApi].
 */
internal class LoginApiRef : TypeReference<WeSpbApi>()
