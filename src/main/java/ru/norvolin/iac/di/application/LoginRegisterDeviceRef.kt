package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.core.interaction.RegisterDeviceInteractor

/**
 * Ссылка [RegisterDeviceInteractor].
 */
internal class LoginRegisterDeviceRef : TypeReference<RegisterDeviceInteractor>()
