// Stand-in for the maker's library (com.briledor.android.library): device kind.
package com.briledor.android.library.utils

import android.content.Context

object DeviceUtils {
    fun isTablet(context: Context) = context.resources.configuration.smallestScreenWidthDp >= 600
}
