package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.core.deviceId.DeviceId

/**
 * Ссылка [DeviceId].
 */
internal class LoginDeviceIdRef : TypeReference<DeviceId>()
