/*
 * Captures CompositeValidator as a generic supertype for the lookup token used in
 * EmailConfirmProvider.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.TypeReference

import ru.norvolin.iac.core.utils.validator.CompositeValidator

internal class EmailConfirmValidatorRef : TypeReference<CompositeValidator>()
