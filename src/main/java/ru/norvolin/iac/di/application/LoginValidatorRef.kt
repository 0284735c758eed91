package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference
import ru.norvolin.iac.core.utils.validator.CompositeValidator

/**
 * Ссылка [CompositeValidator].
 */
internal class LoginValidatorRef : TypeReference<CompositeValidator>()
