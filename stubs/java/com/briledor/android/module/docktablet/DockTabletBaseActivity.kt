// Stand-in for the maker's tablet dock module (com.briledor.android.module.docktablet): the base activity of
// full-screen screens, which can hide the dock.
package com.briledor.android.module.docktablet

import android.app.Activity
import androidx.viewbinding.ViewBinding

open class DockTabletBaseActivity : Activity() {
    fun hideDock() {
        DockManager.dockVisible = false
    }

    fun setContentView(binding: ViewBinding) {
        setContentView(binding.root)
    }
}
