package ru.norvolin.iac.events

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.norvolin.iac.AppRun
import ru.norvolin.iac.AppTestRunner
import ru.norvolin.iac.R

/** J16: an organiser registers visitors by their QR codes. Ivanova is staff of the organiser of events 1 and 10. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VisitRegistrationTest {

    /** What a camera hands the scanner when it reads a QR code with [text]. */
    private fun AppRun.scan(text: String): AppRun {
        val barcodeView = view<BarcodeView>(R.id.barcodeView)
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(barcodeView) as BarcodeCallback
        callback.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
        return this
    }

    private fun AppRun.slide() = view<ViewFlipper>(R.id.viewSwitcher).displayedChild

    @Test
    fun anOrganiserRegistersAVisitorByItsQrCode() {
        val run = AppRun().signIn().start().waitSees("Фестиваль уличной культуры")
        run.press("Фестиваль уличной культуры").waitShows("Регистрация посетителей")

        // No camera permission yet: the app explains, then asks; the user allows.
        run.press("Регистрация посетителей")
        assertEquals(run.activity.getString(R.string.event__details__visitor_registration_qr_permission), dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.idle()
        val asked = shadowOf(run.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        run.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        run.waitShows("Наведите камеру на QR-код участника")
        assertEquals(0, run.slide())

        run.scan("2").waitShows("Посетитель зарегистрирован")
        assertEquals(listOf("Готово", "Посетитель зарегистрирован", "Сканировать другой код"), run.texts().take(3))

        run.press("Сканировать другой код").waitFor("the scanner") { run.slide() == 0 }
        run.scan("2").waitShows("Участник уже зарегистрирован на это мероприятие.")
        assertEquals(listOf("Ошибка", "Участник уже зарегистрирован на это мероприятие.", "Сканировать другой код"), run.texts().take(3))

        run.press("Сканировать другой код").waitFor("the scanner") { run.slide() == 0 }
        run.scan("https://example.org/2").waitShows("Неверный QR-код")
        assertEquals(listOf("Ошибка", "Неверный QR-код", "Сканировать другой код"), run.texts().take(3))
    }

    /** The server refuses the event itself (it has ended): the error slide leads back to the event. */
    @Test
    fun anEventErrorLeadsBackToTheEvent() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val run = AppRun().signIn().start().waitSees("Научный пикник")
        run.press("Научный пикник").waitShows("Организаторы").press("Похожие мероприятия").waitSees("Школа вожатых")
        run.press("Школа вожатых").waitShows("Регистрация посетителей")
        run.press("Регистрация посетителей").waitShows("Наведите камеру на QR-код участника")

        run.scan("2").waitShows("Мероприятие уже завершилось.")
        assertEquals(listOf("Ошибка", "Мероприятие уже завершилось.", "Вернуться к мероприятию"), run.texts().take(3))
        run.press("Вернуться к мероприятию").waitShows("Школа вожатых")
        assertFalse(run.shows("Мероприятие уже завершилось."))
    }

    /** The code a visitor shows (J40, More → profile → "my QR code") carries the visitor's id, which the scanner above reads. */
    @Test
    fun theVisitorsOwnQrCodeCarriesTheirId() {
        val run = AppRun().signIn("petrov@example.org").start().waitSees("Научный пикник")
        run.press("Ещё").waitShows("Пётр Петров").press("Пётр Петров").waitShows("Общая информация").menu(R.id.action_show_qr_code).waitShows("Мой QR-код")
        val bitmap = (run.view<ImageView>(R.id.qrCodeView).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        assertEquals("2", QRCodeReader().decode(image).text)
    }
}
