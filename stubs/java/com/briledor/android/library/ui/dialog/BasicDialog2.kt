// Stand-in for the maker's library (com.briledor.android.library): a simple alert dialog.
package com.briledor.android.library.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import androidx.annotation.StringRes

object BasicDialog2 {
    /** messageText, when given, is shown in place of message. */
    fun show(
        context: Context,
        @StringRes title: Int? = null,
        @StringRes message: Int? = null,
        messageText: String? = null,
        @StringRes positiveButtonLabel: Int? = null,
        @StringRes negativeButtonLabel: Int? = null,
        messageGravity: Int? = null,
        listener: DialogInterface.OnClickListener? = null
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
        title?.let { builder.setTitle(it) }
        when {
            messageText != null -> builder.setMessage(messageText)
            message != null -> builder.setMessage(message)
        }
        positiveButtonLabel?.let { builder.setPositiveButton(it, listener) }
        negativeButtonLabel?.let { builder.setNegativeButton(it, listener) }
        val dialog = builder.show()
        messageGravity?.let { dialog.findViewById<TextView>(android.R.id.message)?.gravity = it }
        return dialog
    }
}
