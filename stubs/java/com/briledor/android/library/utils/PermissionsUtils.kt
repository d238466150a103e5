// Stand-in for the maker's library (com.briledor.android.library): runtime permissions, remembering those that the
// user refused for good ("don't ask again"), which the system no longer asks for.
package com.briledor.android.library.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionsUtils {
    private const val PREFERENCES = "briledor_permissions_refused"

    fun hasPermissions(context: Context, permissions: List<String>) =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @Suppress("DEPRECATION")
    fun requestPermissions(fragment: Fragment, requestCode: Int, permissions: List<String>) =
        fragment.requestPermissions(permissions.toTypedArray(), requestCode)

    fun handlePermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val refused = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
        permissions.forEachIndexed { index, permission ->
            val granted = grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED
            refused.putBoolean(permission, !granted && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
        }
        refused.apply()
    }

    fun canRequestPermissions(app: Context, permissions: List<String>): Boolean {
        val refused = app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        return permissions.none { refused.getBoolean(it, false) }
    }
}
