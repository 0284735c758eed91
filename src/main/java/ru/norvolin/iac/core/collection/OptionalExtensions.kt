package ru.norvolin.iac.core.collection

/**
 * An empty Optional counts as false; orTrue below counts it as true.
 */
fun Optional<Boolean>.orFalse(): Boolean = orElse(false)

fun Optional<Boolean>.orTrue(): Boolean = orElse(true)
