// Stand-in for the maker's library (com.briledor.android.library): the analytics service is not rebuilt; each call is
// logged through Timber.
package com.briledor.android.library.utils.analytics

import android.content.Context
import timber.log.Timber

object AnalyticsManager {
    fun logEvent(context: Context?, name: String) = Timber.tag("Analytics").i("event %s", name)

    fun setUserProperty(context: Context?, key: String, value: String) = Timber.tag("Analytics").i("property %s=%s", key, value)
}
