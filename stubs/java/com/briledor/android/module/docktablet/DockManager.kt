// Stand-in for the maker's tablet dock module (com.briledor.android.module.docktablet): the dock is a device,
// so this only keeps what the app tells it.
package com.briledor.android.module.docktablet

import android.app.Application

object DockManager {
    var application: Application? = null
        private set
    var flavor: Flavor? = null
        private set
    var dockVisible = true
        internal set

    fun initialize(application: Application, flavor: Flavor) {
        this.application = application
        this.flavor = flavor
    }
}
