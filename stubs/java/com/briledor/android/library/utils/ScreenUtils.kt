// Stand-in for the maker's library (com.briledor.android.library): screen size in pixels.
package com.briledor.android.library.utils

import android.content.Context
import android.graphics.Point

object ScreenUtils {
    fun getScreenSize(context: Context) = context.resources.displayMetrics.let { Point(it.widthPixels, it.heightPixels) }
}
