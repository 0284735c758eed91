/*
 * Sets the hosting activity's status bar to a color resource, so the fragment must be attached to
 * an activity.
 */
package ru.norvolin.iac.core

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

public fun Fragment.changeStatusBarColor(@ColorRes color: Int) {
	val window = requireActivity().window
	window.statusBarColor = ContextCompat.getColor(requireContext(), color)
}
