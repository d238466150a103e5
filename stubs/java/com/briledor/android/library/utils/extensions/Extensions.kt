// Stand-in for the maker's library (com.briledor.android.library): view, fragment and context extensions.
package com.briledor.android.library.utils.extensions

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.briledor.android.library.utils.DeviceUtils
import com.briledor.android.library.utils.UiUtils
import com.briledor.android.library.utils.launchMain

fun View.hide(visibility: Int = View.GONE) {
    this.visibility = visibility
}

fun View.show() {
    visibility = View.VISIBLE
}

fun Fragment.isTablet() = DeviceUtils.isTablet(requireContext())

fun Fragment.isPhone() = !isTablet()

fun View.isTablet() = DeviceUtils.isTablet(context)

fun Context.isLandscape() = UiUtils.isOrientationLandscape(this)

fun Context.string(@StringRes res: Int): String = getString(res)

/** Shows the toast on the main thread, from any thread; message is another name for text. */
fun Context.toast(@StringRes text: Int = 0, @StringRes message: Int = text) {
    launchMain { Toast.makeText(this@toast, message, Toast.LENGTH_SHORT).show() }
}

fun toast(context: Context, @StringRes rid: Int) = context.toast(rid)
