/*
 * Builds a GetArticlesInteractor for a Kodein no-argument binding by resolving its single
 * ArticleRepository from the container that runs the binding.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein
import ru.norvolin.iac.core.interaction.GetArticlesInteractor

/**
 * @param kodein [NoArgBindingKodein].
 * @return [GetArticlesInteractor].
 */
internal object GetArticlesInteractorBinding : (NoArgBindingKodein<*>) -> GetArticlesInteractor {
    override fun invoke(kodein: NoArgBindingKodein<*>): GetArticlesInteractor {

        // A context that is not DKodeinAware makes this cast throw, so construction stops here.
        val kodeinAware = kodein as DKodeinAware

        // A null tag means only an untagged ArticleRepository binding can satisfy the lookup.
        return GetArticlesInteractor(
            articleRepository = kodeinAware.dkodein.Instance(
                TT(GetArticlesArticleRepositoryRef()), null
            )
        )
    }

}
