// Stand-in for the maker's tablet dock module (com.briledor.android.module.docktablet): the app's build flavor.
package com.briledor.android.module.docktablet

class Flavor private constructor(val name: String) {
    companion object {
        fun fromBuildConfig(name: String) = Flavor(name)
    }
}
