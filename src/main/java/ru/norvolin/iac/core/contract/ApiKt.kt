/*
 * Builds contracts from ContractsBuilder steps and asserts them at once; contracted asserts
 * preconditions before running block, then asserts postconditions against block's result before
 * returning that result.
 */
@file:JvmName("ApiKt")

package ru.norvolin.iac.core.contract

inline fun contracts(
  creator: (ContractsBuilderSteps.Start) -> ContractsBuilderSteps.Build) {
  creator.invoke(ContractsBuilder.start).build()
    .assert()
}

inline fun <Result> contracted(
  pre: (ContractsBuilderSteps.Start) -> ContractsBuilderSteps.Build = { ContractsBuilder.empty },
  post: (ContractsBuilderSteps.Start, Result) -> ContractsBuilderSteps.Build = { _, _ -> ContractsBuilder.empty },
  block: () -> Result
): Result {
  pre.invoke(ContractsBuilder.start)
    .build()
    .assert()
  // Postconditions run only if block returns normally, and a failed post assert throws, so the
  // caller never receives the result.
  return block().also {
    post.invoke(ContractsBuilder.start, it)
      .build()
      .assert()
  }
}

inline fun unreachable(): Nothing =
  throw UnreachableException()
