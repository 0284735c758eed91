/*
 * Names transformers whose item type stays the same, Stream in and Stream out.
 */
package ru.norvolin.iac.core.rx.transformation

interface ThroughObservableSourceTransformer<Stream : Any>: ObservableSourceTransformer<Stream, Stream>
