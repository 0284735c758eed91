package ru.norvolin.iac

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: runs the app from its launcher, as the manifest declares it, against
 * the replacement server, then prints the texts of the screen it reaches and writes its screenshot
 * to app/target/screenshots/start.png. (Not a test: surefire runs it only when asked by name.)
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val run = AppRun().start()
        run.waitFor("the first screen", 20_000) { run.activity !is ru.norvolin.iac.splash.SplashActivity && run.texts().isNotEmpty() }
        val file = File("target/screenshots/start.png")
        run.screenshot(file)
        println("Screen: ${run.activity.javaClass.simpleName}")
        run.texts().forEach { println("  $it") }
        println("Screenshot: ${file.absolutePath}")
    }
}
