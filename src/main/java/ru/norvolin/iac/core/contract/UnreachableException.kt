package ru.norvolin.iac.core.contract

/**
 * Thrown where the code holds that control never arrives.
 */
class UnreachableException : ContractException("Unreachable code was reached.")
