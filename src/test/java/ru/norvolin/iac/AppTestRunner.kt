package ru.norvolin.iac

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import ru.norvolin.iac.stubs.server.ReplacementServer
import java.lang.reflect.Method

/**
 * Runs the app under Robolectric with the replacement server (stubs/server) up on this machine's
 * port 80, where BuildConfig.SERVER (LOCAL) points. The server's classes stay outside Robolectric's
 * sandboxes, so every test class talks to the one server this JVM started; it stops with the JVM.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    init {
        ReplacementServer.start(80)
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("ru.norvolin.iac.stubs.server")
            .build()

    /**
     * The test's app is closed before Robolectric tears it down: an answer that came late would otherwise
     * reach the next test's looper (a snackbar animating before that test has its application).
     */
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        try {
            bootstrappedMethod.declaringClass.classLoader.loadClass(AppRun::class.java.name).getMethod("closeAll").invoke(null)
        } finally {
            super.afterTest(method, bootstrappedMethod)
        }
    }
}
