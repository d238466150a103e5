// Stand-in for com.ortiz.touchview.TouchImageView (not served by the registry): the app uses it as a plain ImageView.
package com.ortiz.touchview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ImageView(context, attrs, defStyle)
