// Stand-in for the maker's library (com.briledor.android.library): one toolbar button, an icon and a word (on a
// tablet; on a phone the icon alone, named by the word).
package com.briledor.android.library.components.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.briledor.android.library.R
import com.briledor.android.library.utils.DeviceUtils

class ToolbarItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    interface Listener {
        fun onToolbarItemClick(toolbarItemView: ToolbarItemView, item: Item)
    }

    /** title and icon are the short names of textResource and imageResource. */
    class Item(
        val id: Int,
        @StringRes title: Int = 0,
        @DrawableRes icon: Int = 0,
        val listener: Listener? = null,
        @StringRes val textResource: Int = title,
        @ColorRes val textColor: Int = R.color.whiteText,
        @DrawableRes val imageResource: Int = icon,
        @ColorRes val imageTint: Int = 0
    )

    private val imageView = ImageView(context)
    private val textView = TextView(context)

    var item: Item? = null
        set(value) {
            field = value
            value ?: return
            imageView.setImageResource(value.imageResource)
            if (value.imageTint != 0) imageView.setColorFilter(ContextCompat.getColor(context, value.imageTint))
            textView.setText(value.textResource)
            // On a phone only the icon fits: the word names it as its content description.
            contentDescription = textView.text
            textView.visibility = if (DeviceUtils.isTablet(context)) VISIBLE else GONE
            textView.setTextColor(ContextCompat.getColor(context, value.textColor))
        }

    init {
        gravity = Gravity.CENTER_VERTICAL
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(imageView)
        addView(textView)
        setOnClickListener { item?.let { it.listener?.onToolbarItemClick(this, it) } }
    }
}
