// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions), which no registry serves. Only
// the members that the app calls; the runtime permission is asked through a headless fragment.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.SingleSubject

class RxPermissions(private val activity: FragmentActivity) {

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * On subscription asks for the permissions that are not granted yet, then emits once: true
     * when the user granted all of them.
     */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val missing = permissions.filterNot(::isGranted)
        if (missing.isEmpty()) Observable.just(true) else requestsFragment().request(missing.toTypedArray()).toObservable()
    }

    private fun requestsFragment(): PermissionRequestsFragment {
        val fragmentManager = activity.supportFragmentManager
        return fragmentManager.findFragmentByTag(TAG) as PermissionRequestsFragment?
            ?: PermissionRequestsFragment().also { fragmentManager.beginTransaction().add(it, TAG).commitNow() }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

/** Holds the pending requests until the activity hands the user's answers back. */
class PermissionRequestsFragment : Fragment() {
    private val pending = mutableMapOf<Int, SingleSubject<Boolean>>()

    private var nextRequestCode = 1

    fun request(permissions: Array<String>): SingleSubject<Boolean> {
        val requestCode = nextRequestCode++
        return SingleSubject.create<Boolean>().also {
            pending[requestCode] = it
            requestPermissions(permissions, requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An interrupted request comes back with no results: nothing was granted.
        pending.remove(requestCode)?.onSuccess(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }
}
