package ru.norvolin.iac.qr.userQr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import ru.norvolin.iac.R
import ru.norvolin.iac.core.base.BaseFragment
import ru.norvolin.iac.core.changeStatusBarColor
import ru.norvolin.iac.core.extensions.initializeToolbar

/**
 * Shows the user's id as a QR code, the code that the visit registration scanner reads back.
 */
class UserQrFragment : BaseFragment() {

    // The id must arrive as a Long, as newInstance stores it.
    private val userId: Long by lazy {
        arguments?.get(USER_ID_ARG) as? Long ?: throw IllegalStateException("Wrong userId")
    }

    override fun onResume() {
        super.onResume()
        changeStatusBarColor(R.color.colorLightStatusBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.profile__qr_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeToolbar(
            requireView().findViewById<Toolbar>(R.id.toolbar),
            getString(R.string.profile__qr_code__title)
        )

        // The scanner accepts only the digits of the id, so nothing else is encoded.
        requireView().findViewById<ImageView>(R.id.qrCodeView).setImageBitmap(
            BarcodeEncoder().encodeBitmap(userId.toString(), BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE)
        )
    }

    companion object {
        private const val USER_ID_ARG = "USER_ID_ARG"
        private const val QR_CODE_SIZE = 512

        fun newInstance(userId: Long) = UserQrFragment().apply {
            arguments = bundleOf(USER_ID_ARG to userId)
        }
    }
}
