/*
 * Captures DeviceId as a generic supertype for the lookup token used in CreatePasswordProvider.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.deviceId.DeviceId

internal class CreatePasswordDeviceIdRef : TypeReference<DeviceId>()
