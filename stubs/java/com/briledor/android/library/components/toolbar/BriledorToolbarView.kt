// Stand-in for the maker's library (com.briledor.android.library): a toolbar with start items, a title and subtitle,
// a content view and end items.
package com.briledor.android.library.components.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.briledor.android.library.R

class BriledorToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val startItems = LinearLayout(context)
    private val titleTextView = TextView(context)
    private val subtitleTextView = TextView(context)
    private val contentView = FrameLayout(context)
    private val endItems = LinearLayout(context)

    var title: CharSequence?
        get() = titleTextView.text
        set(value) = titleTextView.showText(value)

    var subtitle: CharSequence?
        get() = subtitleTextView.text
        set(value) = subtitleTextView.showText(value)

    init {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.darkerPrimaryColor))
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        listOf(titleTextView, subtitleTextView).forEach {
            it.setTextColor(ContextCompat.getColor(context, R.color.whiteText))
            it.visibility = View.GONE
            texts.addView(it)
        }
        addView(startItems)
        addView(texts)
        addView(contentView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        addView(endItems)
    }

    fun addReturnToolbarItem(id: Int, @StringRes title: Int, listener: ToolbarItemView.Listener) {
        startItems.addView(ToolbarItemView(context).apply {
            item = ToolbarItemView.Item(id, title, R.drawable.baseline_arrow_back_24, listener)
        })
    }

    fun addEndToolbarItem(item: ToolbarItemView.Item) {
        endItems.addView(ToolbarItemView(context).apply { this.item = item })
    }

    fun setContentView(view: View) {
        contentView.removeAllViews()
        contentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun TextView.showText(value: CharSequence?) {
        text = value
        visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
