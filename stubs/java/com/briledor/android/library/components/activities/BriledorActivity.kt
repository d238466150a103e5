// Stand-in for the maker's library (com.briledor.android.library): the base activity of the app's screens.
package com.briledor.android.library.components.activities

import android.app.Activity

open class BriledorActivity : Activity()
