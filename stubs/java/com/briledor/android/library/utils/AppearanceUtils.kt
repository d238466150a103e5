// Stand-in for the maker's library (com.briledor.android.library): unit conversions.
package com.briledor.android.library.utils

import android.content.Context
import kotlin.math.roundToInt

object AppearanceUtils {
    fun convertDpToPxInt(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
