/*
 * Supplies the composite validator, built against the server bound under the SERVER constant tag.
 */
package ru.norvolin.iac.di.application

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

import ru.norvolin.iac.WeSpbApplication
import ru.norvolin.iac.api.WeSpbApiContracts
import ru.norvolin.iac.core.utils.validator.CompositeValidator
import ru.norvolin.iac.core.utils.validator.WespbCompositeValidator

object UtilsModule {

    val module = Kodein.Module(name = "UtilsModule"){
        // The provider builds a new WespbCompositeValidator on every retrieval; the tagged server
        // must be bound by another module in the same container, or resolution fails.
        bind<CompositeValidator>() with provider {
            val authServer = instance<WeSpbApiContracts.Server>(tag = WeSpbApplication.GlobalConstantType.SERVER)
            return@provider WespbCompositeValidator(
                server = authServer
            )
        }
    }

}
