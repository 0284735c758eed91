/*
 * Captures CompositeValidator as a generic supertype for the lookup token used in
 * CreatePasswordProvider.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.utils.validator.CompositeValidator

internal class CreatePasswordValidatorRef : TypeReference<CompositeValidator>()
