/*
 * Initializes DockManager with this application and the flavor that Flavor.fromBuildConfig gives
 * for "briledor" when the process starts.
 */
package com.briledor.android.gallery

import android.app.Application
import com.briledor.android.module.docktablet.DockManager
import com.briledor.android.module.docktablet.Flavor

class GalleryApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        DockManager.initialize(this, Flavor.fromBuildConfig("briledor"))
    }
}
