// Stand-in for the maker's library (com.briledor.android.library): screen orientation.
package com.briledor.android.library.utils

import android.content.Context
import android.content.res.Configuration

object UiUtils {
    fun isOrientationLandscape(context: Context) =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
