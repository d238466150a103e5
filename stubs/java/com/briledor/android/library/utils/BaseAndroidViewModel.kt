// Stand-in for the maker's library (com.briledor.android.library): a view model that can observe a lifecycle.
package com.briledor.android.library.utils

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

open class BaseAndroidViewModel(val app: Application) : AndroidViewModel(app), LifecycleObserver {
    /** The subclass's @OnLifecycleEvent methods then run with the lifecycle's events. */
    fun registerLifecycle(lifecycle: Lifecycle) = lifecycle.addObserver(this)
}
