/*
 * Supplies images for Html-rendered text in a TextView. getDrawable returns an empty
 * LevelListDrawable at once, and Glide fills it in later. When the bitmap arrives it is shrunk to
 * fit the screen and added as level 1 with matching bounds. The TextView's text is then reassigned
 * so its layout picks up the loaded image.
 */
package ru.norvolin.iac.core.manager.imageLoading.imageGetter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.view.WindowManager
import android.widget.TextView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import ru.norvolin.iac.core.manager.imageLoading.GlideApp

class GlideImageGetter(private val context: Context,
                       private val textView: TextView
): Html.ImageGetter {

    @Suppress("DEPRECATION")
    override fun getDrawable(source: String?): Drawable {
        // The placeholder has no levels yet; onResourceReady later adds the image and sets its
        // bounds.
        val mDrawable = LevelListDrawable()
        GlideApp.with(context).asBitmap().load(source).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val originalWidth = resource.width
                val originalHeight = resource.height

                var width = originalWidth.toDouble()
                var height = originalHeight.toDouble()

                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

                val display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val screenWidth = size.x
                val screenHeight = size.y

                // Scale down to fit the screen, keeping the aspect ratio
                if (width > screenWidth) {
                    // For example, a 2000x1000 bitmap on a 1080x1920 screen becomes 1080x540, and
                    // the height check below then leaves it alone.
                    height = height / width * screenWidth
                    width = screenWidth.toDouble()
                }
                // This runs after the width step, so an image that is still too tall is shrunk
                // again and fits both dimensions.
                if (height > screenHeight) {
                    width = width / height * screenHeight
                    height = screenHeight.toDouble()
                }

                val out = Bitmap.createScaledBitmap(resource, width.toInt(), height.toInt(), true)
                val drawable = BitmapDrawable(context.resources, out)


                mDrawable.addLevel(1, 1, drawable)
                mDrawable.setBounds(0, 0, width.toInt(), height.toInt())
                mDrawable.level = 1
                textView.invalidate()
                // Reassigning the same text forces a new layout, so the span uses the drawable's
                // new bounds.
                textView.text = textView.text
            }
            override fun onLoadCleared(placeholder: Drawable?) {

            }
        })
        return mDrawable
    }
}
