package ru.norvolin.iac.core.extensions

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import ru.norvolin.iac.R

/**
 * Makes [toolbar] the activity's action bar, so the fragment's options menu goes into it and the
 * navigation button reaches the activity's onSupportNavigateUp. Without a title the bar shows none.
 */
fun Fragment.initializeToolbar(
    toolbar: Toolbar,
    toolbarTitle: String? = null,
    showBackButton: Boolean = true,
    @DrawableRes navigationIcon: Int = R.drawable.ic_arrow_back
) {
    val activity = requireActivity() as AppCompatActivity
    activity.setSupportActionBar(toolbar)
    activity.supportActionBar?.apply {
        title = toolbarTitle.orEmpty()
        setDisplayHomeAsUpEnabled(showBackButton)
        if (showBackButton) setHomeAsUpIndicator(navigationIcon)
    }
}
