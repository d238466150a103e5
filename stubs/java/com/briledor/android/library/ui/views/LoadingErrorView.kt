// Stand-in for the maker's library (com.briledor.android.library): shows a progress indicator while loading, or an
// error's title, message and button.
package com.briledor.android.library.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

class LoadingErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    enum class Mode { LOADING, ERROR }

    /** Each text is given as a resource or as a string; the button shows only with showButton. */
    data class Data(
        val mode: Mode,
        val id: Int? = null,
        @StringRes val title: Int? = null,
        val titleString: String? = null,
        @StringRes val text: Int? = null,
        val textString: String? = null,
        @StringRes val buttonText: Int? = null,
        val buttonTextString: String? = null,
        @DrawableRes val image: Int? = null,
        val showButton: Boolean = false
    )

    val progressBar = ProgressBar(context)
    val imageView = ImageView(context)
    val titleTextView = TextView(context)
    val messageTextView = TextView(context)
    val button = Button(context)

    var data: Data? = null
        private set

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        titleTextView.textSize = 20f
        listOf(progressBar, imageView, titleTextView, messageTextView, button).forEach {
            if (it is TextView) it.gravity = Gravity.CENTER
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        setData(Data(Mode.LOADING))
    }

    fun setData(data: Data) {
        this.data = data
        val error = data.mode == Mode.ERROR
        progressBar.visibility = if (error) View.GONE else View.VISIBLE
        imageView.visibility = if (error && data.image != null) View.VISIBLE else View.GONE
        data.image?.let { imageView.setImageResource(it) }
        titleTextView.showText(error, data.title, data.titleString)
        messageTextView.showText(error, data.text, data.textString)
        button.showText(error && data.showButton, data.buttonText, data.buttonTextString)
    }

    fun setTitleTextColor(@ColorRes color: Int) = titleTextView.setTextColor(ContextCompat.getColor(context, color))

    fun setMessageTextColor(@ColorRes color: Int) = messageTextView.setTextColor(ContextCompat.getColor(context, color))

    /** The listener gets the data shown when the button is tapped. */
    fun setButtonOnClickListener(listener: (Data?) -> Unit) = button.setOnClickListener { listener(data) }

    private fun TextView.showText(shown: Boolean, @StringRes res: Int?, string: String?) {
        text = string ?: res?.let { context.getString(it) }
        visibility = if (shown && !text.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
