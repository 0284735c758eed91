package ru.norvolin.iac.core

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.AnyToken
import org.kodein.di.KodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeToken
import org.kodein.di.UnitToken
import org.kodein.di.direct
import org.robolectric.RuntimeEnvironment
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner

/** The application's Kodein container yields every binding it holds and every dependency of every view model. */
@RunWith(AppTestRunner::class)
class ApplicationContainerTest {

    @Test
    fun theContainerResolvesEveryBindingAndEveryViewModelDependency() {
        AppRun() // the device, with its ANDROID_ID
        val kodein = (RuntimeEnvironment.getApplication() as KodeinAware).kodein
        val failures = mutableListOf<String>()
        fun resolve(what: String, type: TypeToken<*>, tag: Any? = null) {
            try {
                @Suppress("UNCHECKED_CAST")
                kodein.direct.Instance(type as TypeToken<Any>, tag)
            } catch (e: Exception) {
                failures += "$what: $e"
            }
        }

        val bindings = kodein.container.tree.bindings.keys.filter { it.argType == UnitToken && it.contextType == AnyToken }
        bindings.forEach { resolve(it.bindDescription, it.type, it.tag) }

        // Every view model the screens build (each screen binds its own from these dependencies).
        val classes = File(javaClass.getResource("/ru/norvolin/iac/WeSpbApplication.class")!!.toURI()).parentFile
        val viewModels = classes.walk().filter { it.name.endsWith("ViewModel.class") && '$' !in it.name }
            .map { Class.forName("ru.norvolin.iac." + it.relativeTo(classes).path.removeSuffix(".class").replace(File.separatorChar, '.')) }
            .toList()
        for (viewModel in viewModels) for (constructor in viewModel.constructors) for (parameter in constructor.genericParameterTypes) {
            // A ResourceProvider is made by its screen from the fragment's own context.
            if (parameter != ResourceProvider::class.java) resolve("${viewModel.simpleName}'s $parameter", TT(parameter))
        }
        assertTrue("${bindings.size} bindings, ${viewModels.size} view models", bindings.size > 50 && viewModels.size > 40)
        assertEquals(emptyList<String>(), failures)
    }
}
